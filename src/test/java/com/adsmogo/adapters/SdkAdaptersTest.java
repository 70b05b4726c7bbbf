/*
 * Runs each third-party SDK adapter through the rotation. StandIn.layout saves a config for a
 * fresh key built from a counter. The test waits for the SDK's view class named in the table, then
 * reads the first TextView's text to tell which network filled it. Each key's stat request
 * confirms the rotation counted the ad.
 */
package com.adsmogo.adapters;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitForChild;
import static com.adsmogo.StandIn.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.fractalist.sdk.ad.FtadSdk;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The adapters of third-party SDKs, each through the rotation, with the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdaptersTest {
    /** type, nname, key, the view the ad shows in, the placeholder's name. */
    private static final String[][] BANNERS = {
        {"28", "AdTouch", "", "com.energysource.szj.embeded.AdView", "AdTouch"},
        {"33", "Adwo", "pid", "com.adwo.adsdk.AdwoAdView", "Adwo"},
        {"32", "AirAd", "app", "com.mt.airad.AirAD", "AirAd"},
        {"59", "AllYes", "spot", "com.allyes.a3.sdk.widget.AdView", "AllYes"},
        {"36", "AppMedia", "aid", "cn.appmedia.ad.third.Banner", "AppMedia"},
        {"44", "BaiduJson", "{\"AppID\":\"id\",\"AppSEC\":\"sec\"}", "android.widget.RelativeLayout", "Baidu"},
        {"50", "FractalSDK", "pid", "com.fractalist.sdk.ad.view.FtadBannerView", "FractalSDK"},
        {"1", "GoogleAdMobAds", "unit", "com.google.ads.AdView", "AdMob"},
        {"40", "IZPAd", "product", "com.izp.views.IZPView", "IZP"},
        {"6", "MobWIN", "position", "com.tencent.mobwin.AdView", "MobWIN"},
        {"31", "MobiSage", "publisher", "com.mobisage.android.MobiSageAdBanner", "MobiSage"},
        {"26", "SmartMAD", "{\"AppID\":\"app\",\"AdSpaceID\":\"space\"}", "com.madhouse.android.ads.AdView", "SmartMAD"},
        {"55", "Umeng", "{\"ClientID\":\"client\",\"SlotID\":\"slot\"}", "com.umengAd.android.AdView", "Umeng"},
        {"55", "UmengWWW", "appkey", "android.widget.RelativeLayout", "UmengWWW"},
        {"30", "VponCN", "license", "com.vpon.adon.android.AdView", "Vpon"},
        {"56", "WeiQian", "{\"AppID\":\"app\",\"PublisherID\":\"pub\"}", "com.wqmobile.sdk.widget.ADView", "WeiQian"},
        {"37", "WinAd", "publish", "com.winad.android.ads.AdView", "WinAd"},
        {"56", "Wiyun", "res", "com.wiyun.ad.AdView", "Wiyun"},
        {"23", "Wooboo", "pid", "com.wooboo.adlib_android.WoobooAdView", "Wooboo"},
        {"24", "Youmi", "{\"AppID\":\"app\",\"AppSecret\":\"secret\"}", "net.youmi.android.AdView", "Youmi"},
        {"47", "Zhidian", "key", "com.adzhidian.view.AdView", "Zhidian"},
    };
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this counter starts at zero in each one. The
     * first layout's key is sdktest0, and layouts - 1 is always the newest key.
     */
    private int layouts;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private AdsMogoLayout layout(int adType, String[]... rations) throws Exception {
        return StandIn.layout(activity, "sdktest" + layouts++, adType, rations);
    }

    /**
     * Searches depth first and returns the first TextView's text, or null if the tree has none.
     */
    private static String placeholder(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = placeholder(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void eachNetworkShowsItsAdInTheRotation() throws Exception {
        for (String[] network : BANNERS) {
            // Two rows share the view class android.widget.RelativeLayout, so only the placeholder
            // text tells them apart.
            View shown = waitForChild(layout(2, network), Class.forName(network[3]));
            assertEquals(network[1], network[4], placeholder(shown));
            waitForRequest("/stat.ashx?aid=sdktest" + (layouts - 1) + "&");
            // bk=0 shows the ad counted as shown, not as a blank.
            assertTrue(network[1], requests("/stat.ashx?aid=sdktest" + (layouts - 1) + "&").get(0).contains("&bk=0&"));
        }
    }

    @Test
    public void fullScreenNetworksShowTheirAdOverTheActivity() throws Exception {
        // Adwo shows its full-screen ad as a separate activity, not a dialog.
        layout(128, new String[] {"33", "Adwo", "pid"});
        waitForRequest("/stat.ashx?aid=sdktest0&");
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.adwo.adsdk.AdwoSplashAdActivity", splash.getComponent().getClassName());

        for (String[] network : new String[][] {{"50", "FractalSDK", "pid"}, {"40", "IZPAd", "product"}}) {
            layout(128, network);
            waitForRequest("/stat.ashx?aid=sdktest" + (layouts - 1) + "&");
            assertTrue(network[1], ShadowDialog.getLatestDialog().isShowing());
            // The expected text is the nname with "Ad" removed plus " full screen": "FractalSDK
            // full screen" and "IZP full screen".
            assertEquals(network[1].replace("Ad", "") + " full screen",
                    placeholder(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            // The full-screen stat carries adtype=6.
            assertTrue(requests("/stat.ashx?aid=sdktest" + (layouts - 1) + "&").get(0).contains("&adtype=6&"));
        }
    }

    @Test
    public void whenTheSdkReportsNoAdTheNextRationIsShown() throws Exception {
        // MobWIN with an empty key fails and the AdMob row BANNERS[7] is shown. nw lists both
        // rations in the order tried, joined by %2c, the percent-encoded comma.
        waitForChild(layout(2, new String[] {"6", "MobWIN", ""}, BANNERS[7]), Class.forName(BANNERS[7][3]));
        waitForRequest("/stat.ashx?aid=sdktest0&");
        assertTrue(requests("/stat.ashx").get(0).contains("&nw=n0%7c6%2cn1%7c1&bk=0&"));
        waitForChild(layout(2, new String[] {"37", "WinAd", ""}, BANNERS[7]), Class.forName(BANNERS[7][3]));

        // a finished adapter is no longer told of the SDK's ads
        FtadSdk.listeners.clear();
        // The listener list is cleared first, so only this layout's adapter can have added one.
        // Finding it empty afterwards means the adapter removed its own once it failed.
        waitForChild(layout(2, new String[] {"50", "FractalSDK", ""}, BANNERS[7]), Class.forName(BANNERS[7][3]));
        assertTrue(FtadSdk.listeners.isEmpty());
    }

    @Test
    public void whenAnSdkNeverAnswersTheAdaptersTimerEndsTheWait() throws Exception {
        // Youmi comes first, and the listener below stops its view from answering. Baidu, whose
        // view is a RelativeLayout, is the ration the timer should lead to.
        AdsMogoLayout layout = layout(2, BANNERS[19], BANNERS[5]);
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof net.youmi.android.AdView) {
                    ((net.youmi.android.AdView) child).a(null); // the SDK never calls back
                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 300 ms of real time with no stat shows the adapter is still waiting and has not failed
        // over early.
        StandIn.run(300);
        assertTrue(requests("/stat.ashx").isEmpty());

        // Advances Robolectric's clock by the adapter's timeout, so its timer fires without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.REQUEST_TIMEOUT_MS));
        waitForChild(layout, Class.forName(BANNERS[5][3]));
    }

    @Test
    public void whenTheRequestTimerRunsOutTheNextRationIsShown() throws Exception {
        // AirAd asks for no full-screen ad; its request timer ends the wait
        layout(128, new String[] {"32", "AirAd", "app"}, new String[] {"40", "IZPAd", "product"});
        // Runs long enough for a quick failure to show up as a stat; none may appear.
        StandIn.run(300);
        assertTrue(requests("/stat.ashx").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.REQUEST_TIMEOUT_MS));
        waitForRequest("/stat.ashx?aid=sdktest0&");
        // bk=0 with both rations in nw shows AirAd timed out and IZP was shown.
        assertTrue(requests("/stat.ashx").get(0).contains("&nw=n0%7c32%2cn1%7c40&bk=0&"));
    }
}
