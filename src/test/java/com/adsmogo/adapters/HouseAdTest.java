/*
 * Tests house ads and download offers end to end. Each test builds an AdsMogoLayout for a key
 * whose data the local server holds. It runs the main looper until the ad view appears, then
 * checks the request lines StandInServer logged. Started activities and services are read back
 * from Robolectric's shadows one at a time, oldest first, so the order of the reads matters.
 */
package com.adsmogo.adapters;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitForChild;
import static com.adsmogo.StandIn.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.domob.android.ads.DomobAdView;
import com.adsmogo.StandIn;
import com.adsmogo.adview.AdWebDialog;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.service.CountService;
import com.adsmogo.controller.service.UpdateService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the request log and the config cache, so each request count below covers only the
        // current test.
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Uses the two-argument constructor and saves no config on the device, unlike StandIn.layout.
     * waitForChild fails the test if, within 20 seconds, the layout never holds exactly one child
     * of the given type.
     */
    private AdsMogoLayout shown(String key, final Class<?> type) throws Exception {
        AdsMogoLayout layout = new AdsMogoLayout(activity, key);
        activity.setContentView(layout);
        waitForChild(layout, type);
        return layout;
    }

    private static void touch(ViewGroup layout) {
        // Sends a single ACTION_DOWN at (10,10) with no matching UP. The assertions after each
        // call show that the layout acts on the down alone.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void aHouseAdIsShownAndItsClickOpensTheLinkAndIsCounted() throws Exception {
        AdsMogoLayout layout = shown("testhouse", RelativeLayout.class);
        // The house ad's RelativeLayout holds the banner ImageView as its first child.
        ImageView banner = (ImageView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertTrue(banner.getDrawable() != null);
        // Exactly one fetch of the house ad shows it was requested once, not retried.
        assertEquals(1, requests("/custom.ashx?appid=testhouse&nid=h1&uuid=").size());

        touch(layout);
        // Pops the oldest recorded activity start. It is null if nothing was started.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsMogoWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://cus.adservice.com/page/jianghu.html", browser.getStringExtra("link"));
        waitForRequest("/exclick.ashx");
        // The click report and the impression stat carry the same ration. In nw the bar between
        // nid and type is percent-encoded as %7c, and bk=0 marks a stat where an ad was shown.
        assertTrue(requests("/exclick.ashx").get(0).contains("&nid=cid-h1&type=9&"));
        waitForRequest("/stat.ashx");
        assertTrue(requests("/stat.ashx").get(0).contains("&nw=cid-h1%7c9&bk=0&"));
    }

    @Test
    public void anUnknownAdTypeOrAnEmptyHtmlAdFailsOverToTheNextRation() throws Exception {
        // The house ration fails, so the rotation falls through to the Domob view. The single
        // request shows the failed ration is not asked again.
        shown("testhousebad", DomobAdView.class);
        assertEquals(1, requests("nid=hbad").size());
        shown("testhouseempty", DomobAdView.class);
        assertEquals(1, requests("nid=hempty").size());
    }

    @Test
    public void theDownloadOfferStartsTheDownloadAndTheInstallIsReported() throws Exception {
        AdsMogoLayout layout = shown("testdownload", RelativeLayout.class);
        assertEquals(1, requests("/Premium.ashx?appid=testdownload&nid=hdl&").size());

        touch(layout);
        // The touch starts two services in turn. The first is CountService, told which package to
        // watch for.
        Intent watch = shadowOf(activity).getNextStartedService();
        assertEquals(CountService.class.getName(), watch.getComponent().getClassName());
        assertEquals("com.example.bookstore", watch.getStringExtra("package_name"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AdWebDialog && offer.isShowing());

        // Assumes the download button is the first Button in the dialog's view tree.
        Button download = findButton((ViewGroup) offer.getWindow().getDecorView());
        download.performClick();
        // The second service started, after CountService, is UpdateService with the file to fetch.
        Intent fetch = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), fetch.getComponent().getClassName());
        assertEquals("http://cus.adservice.com/apk/app.apk", fetch.getStringExtra("mogo_link"));
        waitForRequest("/exclick.ashx");
        // The whole tail of the URL is asserted, since hostLikeAndroid fixes the device values
        // that go into it. download=1 sets this click apart from a plain one.
        assertTrue(requests("/exclick.ashx").get(0).endsWith("&nid=cid-dl&type=48&uuid=000000000000000:020000000000:000"
                + "&client=2&adtype=1&country=us&download=1"));

        // Robolectric only records a started service, so the service is built and started by hand
        // with the same intent. The PACKAGE_ADDED broadcast for the watched package then leads to
        // the Action.ashx report.
        CountService service = Robolectric.buildService(CountService.class, watch).create().get();
        service.onStartCommand(watch, 0, 1);
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bookstore")));
        waitForRequest("/Action.ashx");
        assertTrue(requests("/Action.ashx").get(0).contains("?aid=testdownload&cid=cid-dl&uid="));
        assertTrue(requests("/Action.ashx").get(0).endsWith("&cn=us&at=2&t=48&ct=3"));
    }

    /**
     * Searches depth first, in child order, and returns the first Button found. A Button deep in
     * an early child wins over a later sibling; returns null if there is none.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                return (Button) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                Button found = findButton((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBrowserShowsTheLinkAndSharesIt() throws Exception {
        // Registers one app for text/plain sends, so the share list has exactly one entry.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, mail);

        // setup() takes the activity through create, start and resume, so the page is already
        // loading when it returns.
        AdsMogoWebView browser = Robolectric.buildActivity(AdsMogoWebView.class,
                new Intent(activity, AdsMogoWebView.class).putExtra("link", "http://cus.adservice.com/page/jianghu.html"))
                .setup().get();
        // The WebView is the first child of the first child of the content view. This breaks if
        // the browser's layout nests differently.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("http://cus.adservice.com/page/jianghu.html", shadowOf(page).getLastLoadedUrl());

        findButton((ViewGroup) browser.getWindow().getDecorView()).performClick();
        ListView apps = (ListView) findListView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1, apps.getAdapter().getCount());
        // The row view is built from the adapter and clicked directly. The share goes to the
        // chosen app with the link as EXTRA_TEXT.
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent sent = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        assertEquals("http://cus.adservice.com/page/jianghu.html", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Same depth-first search as findButton, for the first ListView.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
