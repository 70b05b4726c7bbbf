/*
 * Tests the adapters that fetch ads over HTTP from their own network's server. Each layout takes
 * its config from the local server's data for the key. For WebView ads, loadedWebView reads the
 * controller's pending adapter by reflection. finishLoading then calls the page-finished callback
 * by hand and waits for the layout to show that WebView. Request lines in the log hold the host, a
 * space, then the path, which is why some filters name both.
 */
package com.adsmogo.adapters;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitFor;
import static com.adsmogo.StandIn.waitForChild;
import static com.adsmogo.StandIn.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.domob.android.ads.DomobAdView;
import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The adapters that ask their network's server themselves, through the rotation. */
@RunWith(RobolectricTestRunner.class)
public class HttpAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the request log and config cache, so counts and get(0) refer to this test's
        // requests.
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
        // Robolectric reports permissions as denied until granted, so code that checks
        // READ_PHONE_STATE would otherwise take its denied path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private AdsMogoLayout layout(String key, int adType) {
        // Saves no config first, unlike StandIn.layout, so the ad type is the only thing the test
        // chooses.
        AdsMogoLayout layout = new AdsMogoLayout(activity, key, adType, false);
        activity.setContentView(layout);
        return layout;
    }

    /** The WebView the requested adapter filled, once it has; its page is then finished as a WebView would. */
    private static WebView loadedWebView(AdsMogoLayout layout) throws Exception {
        // Each poll reads the controller's pending adapter and its bannerView. It waits until the
        // WebViewClient is set as well, because finishLoading calls that client. The one-element
        // array carries the view out of the anonymous class.
        final Object controller = ReflectionHelpers.getField(layout, "controller");
        final WebView[] view = new WebView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Object adapter = ReflectionHelpers.getField(controller, "pending");
                view[0] = adapter == null ? null : (WebView) ReflectionHelpers.getField(adapter, "bannerView");
                return view[0] != null && shadowOf(view[0]).getWebViewClient() != null;
            }
        });
        return view[0];
    }

    private static String finishLoading(AdsMogoLayout layout, WebView view) throws Exception {
        // The adapter may load its page with loadData or with loadDataWithBaseURL; whichever was
        // used holds the HTML.
        String html = shadowOf(view).getLastLoadData() != null ? shadowOf(view).getLastLoadData().data
                : shadowOf(view).getLastLoadDataWithBaseURL().data;
        // Robolectric does not run WebViewClient callbacks, so the test calls onPageFinished
        // itself. The adapter then reports the ad ready, and the same WebView must become the
        // layout's child.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        waitForChild(layout, WebView.class);
        assertTrue(layout.getChildAt(0) == view);
        return html;
    }

    @Test
    public void aduuShowsItsPictureAndReportsTheImpression() throws Exception {
        AdsMogoLayout layout = layout("testaduu", 2);
        String html = finishLoading(layout, loadedWebView(layout));

        // The HTML is the failure message, so a failed match shows the page.
        assertTrue(html, html.contains("<img style='width:320px;height:50px;' src='http://api.adcome.cn/img/banner.png'>"));
        assertTrue(requests("api.adcome.cn /v1/adlist").get(0).contains("sourceid=mogo_ban_android"));
        waitForRequest("/v1/evt");
        // The impression event is sent only after the page is shown, so the test waits for it.
        assertTrue(requests("/v1/evt").get(0).contains("evttype=1, nettype=4, appid=aduu-app-1, adid=aduu-ad-1"));
    }

    @Test
    public void caseeShowsItsBannerImageAndItsClickOpensTheLink() throws Exception {
        AdsMogoLayout layout = layout("testcasee", 2);
        // Casee shows a RelativeLayout holding an ImageView, not a WebView.
        waitForChild(layout, RelativeLayout.class);

        ImageView banner = (ImageView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertTrue(banner.getDrawable() != null);
        assertEquals(1, requests("wap.casee.cn /mo/Mogo.ad?_m=getAd&appid=casee-pub-1&imei=").size());
        // another layout's Casee request finds no ad; this layout keeps its own
        waitForChild(layout("testcaseebad", 2), DomobAdView.class);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The touch goes to the first layout, after the second layout has finished, and still
        // opens the first layout's own link.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsMogoWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://wap.casee.cn/page/jianghu.html", browser.getStringExtra("link"));
    }

    @Test
    public void fractalShowsItsImageAndSendsItsBeacon() throws Exception {
        AdsMogoLayout layout = layout("testfractal", 2);
        String html = finishLoading(layout, loadedWebView(layout));

        assertTrue(html, html.contains("<img width='320' height='50' src='http://www.admarket.mobi/img/banner.png'>"));
        assertTrue(requests("/ftad/apiadreq").get(0).contains("pid=fractal-pid-1, adtype=1,2,3, adclicktype=1,2,3,4"));
        // The view beacon is sent once the page has been shown.
        waitForRequest("www.admarket.mobi /track/view");
    }

    @Test
    public void fractalFullScreenAdShowsOverTheActivity() throws Exception {
        // With type 128 there is no WebView to finish: the ad opens a dialog, and the view beacon
        // is the sign that it has.
        layout("testfractal", 128);
        waitForRequest("www.admarket.mobi /track/view");

        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        // The full-screen request asks for adtype 4, where the banner request asked for 1,2,3.
        assertTrue(requests("/ftad/apiadreq").get(0).contains("adtype=4, adclicktype=0,1,2,3,4"));
        waitForRequest("/stat.ashx?aid=testfractal&cn=us&");
        // The stat for this layout carries adtype=6, where the banner stats in RotationTest carry
        // adtype=1.
        assertTrue(requests("/stat.ashx").get(0).contains("&adtype=6&"));
    }

    @Test
    public void smaatoShowsItsHtmlAndItsLinksOpenInTheBrowser() throws Exception {
        AdsMogoLayout layout = layout("testsmaato", 2);
        WebView view = loadedWebView(layout);
        String html = finishLoading(layout, view);

        // The page starts with a style rule that zeroes margins and padding, followed by the ad's
        // own markup.
        assertTrue(html, html.startsWith("<style> *{margin: 0px; padding: 0px;}</style><div>"));
        assertTrue(html, html.contains("width=\"320\""));
        assertTrue(requests("soma.smaato.net /oapi/reqAd.jsp?adspace=smaato-space-1&pub=p&beacon=true&devip=").size() == 1);
        // Calls the link hook as a WebView would for a tapped link. The adapter opens
        // AdsMogoWebView with that link instead of loading it in place.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://soma.smaato.net/page/jianghu.html");
        assertEquals("http://soma.smaato.net/page/jianghu.html", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void weiQianShowsItsImageAndSendsItsViewBeacon() throws Exception {
        AdsMogoLayout layout = layout("testweiqian", 2);
        String html = finishLoading(layout, loadedWebView(layout));

        assertTrue(html, html.contains("<img width='320' height='50' src='http://s2s.adwaken.cn:8090/img/banner.png'>"));
        assertTrue(requests("s2s.adwaken.cn /wqs2s/getad?dev=").get(0).contains("&key=p&as=weiqian-app-1&pf=Android"));
        waitForRequest("s2s.adwaken.cn /track/view");
    }

    @Test
    public void weiQianClicksOpenSecureLinksAndAMailLinkWithNoMailAppOpensNothing() throws Exception {
        AdsMogoLayout layout = layout("testweiqianhttps", 2);
        WebView view = loadedWebView(layout);
        finishLoading(layout, view);
        long now = SystemClock.uptimeMillis();
        // A touch on the WebView itself opens the ad's link, here an https one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("https://s2s.adwaken.cn:8090/page/jianghu.html", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));

        // From here on, Robolectric resolves started activities and throws when none matches the
        // intent, so the mail link has no app to open.
        shadowOf(activity.getApplication()).checkActivities(true);
        layout = layout("testweiqianmail", 2);
        view = loadedWebView(layout);
        finishLoading(layout, view);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Null means no activity start was recorded for the mail link.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachRefusalEndsInAFailureAndTheNextRationIsShown() throws Exception {
        // The request log is not cleared between keys, so each check filters the stat by its own
        // aid.
        for (String key : new String[] {"testaduubad", "testcaseebad", "testfractalbad", "testfractalempty",
                "testfractalpartial", "testsmaatobad", "testweiqianbad"}) {
            waitForChild(layout(key, 2), DomobAdView.class);
            waitForRequest("/stat.ashx?aid=" + key + "&");
            // In each stat, nw begins with the refused ration x1 ahead of the Domob ration that
            // was shown.
            assertTrue(key, requests("/stat.ashx?aid=" + key + "&").get(0).contains("&nw=x1%7c"));
        }
    }
}
