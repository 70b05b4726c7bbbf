/*
 * Exercises the com.ixrilix.android.ads code both as an AdsMogoLayout ration and directly through
 * its controllers, judging it by the requests StandIn logs. Layouts come from StandIn.layout with
 * a fresh inhouse<n> key per call and the given rations. The banner tests wait for a creative via
 * shownCreative, then check tracks. The full-screen and video tests follow one ad through show,
 * click and close. tearDown runs both before and after each test, and also deletes the test config
 * file.
 */
package com.ixrilix.android.ads;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitFor;
import static com.adsmogo.StandIn.waitForChild;
import static com.adsmogo.StandIn.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;
import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.ixrilix.android.ads.banner.BannerAdController;
import com.ixrilix.android.ads.banner.FullScreenAdManager;
import com.ixrilix.android.ads.banner.VideoAdController;
import com.ixrilix.android.ads.views.AdView;
import com.ixrilix.android.ads.views.FullScreenAdActivity;
import com.ixrilix.android.ads.views.GifImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The in-house ad SDK: banners through IxriLixAdapter, full-screen ads, video pre-roll. */
@RunWith(RobolectricTestRunner.class)
public class InHouseSdkTest {
    /**
     * A ration in the form layout takes (type, name, slot); placed after an in-house ration, it is
     * where a failed request moves on to.
     */
    private static final String[] DOMOB = {"29", "Domob", "pub"};
    private Activity activity;
    /**
     * The n-th layout of a test gets key inhouse<n> counting from 0, which the inhouse0 and
     * inhouse3 assertions rely on.
     */
    private int layouts;

    @Before
    public void setUp() throws Exception {
        // Calling tearDown here as well covers the first test that runs in this class.
        tearDown();
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The SDK's singletons live as long as the app: each test starts with new ones (other tests' apps may have made some). */
    @After
    public void tearDown() {
        for (Class<?> type : new Class<?>[] {BannerAdController.class, FullScreenAdManager.class, VideoAdController.class}) {
            // Each controller is stopped before its instance is cleared. The cast means all three
            // types must be AdRequestController subclasses.
            Object controller = ReflectionHelpers.getStaticField(type, "instance");
            if (controller != null) {
                ((com.ixrilix.android.ads.banner.AdRequestController) controller).stop();
                ReflectionHelpers.setStaticField(type, "instance", null);
            }
        }
        ReflectionHelpers.setStaticField(IxriLixManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.ixrilix.android.ads.banner.AdRequestController.class, "started", false);
        IxriLixSettings.locationManager = null;
        // The file written by the test-configuration test must not redirect later tests' requests
        // to its server.
        new File(AdConfig.testConfigPath).delete();
    }

    private AdsMogoLayout layout(int adType, String[]... rations) throws Exception {
        return StandIn.layout(activity, "inhouse" + layouts++, adType, rations);
    }

    /** The creative of the banner in the layout, once it shows one. */
    private static View shownCreative(final AdsMogoLayout layout) throws Exception {
        // Ready means the layout holds exactly one child, an AdView, whose first child holds
        // exactly one view; that view is returned.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof AdView
                        && ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildCount() == 1;
            }
        });
        return ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /** Taps the layout on its ad. */
    private static void tap(ViewGroup layout) {
        // A down and then an up 50 ms later, 5 px inside the ad's top-left corner, sent through
        // the layout so its own touch handling sees the tap.
        long now = SystemClock.uptimeMillis();
        float x = layout.getChildAt(0).getLeft() + 5;
        float y = layout.getChildAt(0).getTop() + 5;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitForImpressions(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The poll waits until the count of e=2 impression tracks equals count exactly, so
                // in the banner test each new banner must add one.
                return requests("adserver.example /track/own?e=2,0,0,0&ma=").size() == count;
            }
        });
    }

    @Test
    public void bannersOfEachKindAreShownAndTheirImpressionsTracked() throws Exception {
        TextView text = (TextView) shownCreative(layout(2, new String[] {"21", "IxriLix", "test-txt"}));
        assertEquals("江湖书局：武侠名著", text.getText().toString());
        // The text slot's creative is a TextView, and its a.htm request names the slot first in
        // sp.
        assertTrue(requests("adserver.example /a.htm").get(0).contains("sp=test-txt,0,0,0,0,1,1,10"));
        waitForImpressions(1);
        waitForRequest("/track/imp-t");

        ImageView png = (ImageView) shownCreative(layout(2, new String[] {"21", "IxriLix", "ixrilix-banner-1"}));
        // The decoded picture keeps its 320 px intrinsic width.
        assertEquals(320, png.getDrawable().getIntrinsicWidth());
        waitForImpressions(2);
        waitForRequest("/track/imp-a");
        waitForRequest("/track/imp-b");

        ImageView jpg = (ImageView) shownCreative(layout(2, new String[] {"21", "IxriLix", "test-jpg"}));
        assertEquals(50, jpg.getDrawable().getIntrinsicHeight());
        waitForImpressions(3);

        ImageView gif = (ImageView) shownCreative(layout(2, new String[] {"21", "IxriLix", "test-gif"}));
        // A GIF with one frame still becomes an AnimationDrawable.
        assertTrue(gif.getDrawable() instanceof AnimationDrawable);
        assertEquals(1, ((AnimationDrawable) gif.getDrawable()).getNumberOfFrames());
        waitForImpressions(4);
        waitForRequest("/stat.ashx?aid=inhouse3&");
        // The fourth layout is inhouse3. Its stat request lists n0|21 in nw, with the bar encoded
        // as %7c, and bk=0.
        assertTrue(requests("/stat.ashx?aid=inhouse3&").get(0).contains("&nw=n0%7c21&bk=0&"));

        // a picture downloaded before is shown from the cache
        shownCreative(layout(2, new String[] {"21", "IxriLix", "ixrilix-banner-1"}));
        // banner.png was downloaded only once across the two layouts that use that slot.
        assertEquals(1, requests("/img/banner.png").size());
    }

    @Test
    public void aTapOnTheBannerOpensItsLinkAndTracksTheClick() throws Exception {
        AdsMogoLayout layout = layout(2, new String[] {"21", "IxriLix", "ixrilix-banner-1"});
        shownCreative(layout);

        tap(layout);
        // The tap starts an ACTION_VIEW for the ad's link. It also sends the SDK's click track and
        // the layout's exclick with nid n0 and type 21.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://adserver.example/page/jianghu.html", link.getDataString());
        waitForRequest("adserver.example /track/click-a");
        waitForRequest("/exclick.ashx?appid=inhouse0&appver=295&nid=n0&type=21&");
    }

    @Test
    public void aFailedRequestIsReportedAndTheRotationMovesOn() throws Exception {
        // no-such-slot fails and the rotation moves to the second ration, whose view appears. A
        // single a.htm request shows the failed slot was not asked again.
        waitForChild(layout(2, new String[] {"21", "IxriLix", "no-such-slot"}, DOMOB), DomobAdView.class);
        assertEquals(1, requests("adserver.example /a.htm").size());
    }

    @Test
    public void theLocationGoesWithTheRequests() throws Exception {
        // With location granted and a fix at 28.2,112.9, the first banner triggers the lbs
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.2);
        here.setLongitude(112.9);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        shownCreative(layout(2, new String[] {"21", "IxriLix", "ixrilix-banner-1"}));
        waitForRequest("lbs.example /lbs.htm form{type=2");
        // BannerAdController.instance.start then forces another request cycle, whose request
        // carries lon before lat.
        StandIn.run(200);
        BannerAdController.instance.start();
        waitForRequest("lon=112.9, lat=28.2,");
    }

    @Test
    public void aTestConfigurationSendsTheRequestsToItsServerAndWritesTheLogs() throws Exception {
        File config = new File(AdConfig.testConfigPath);
        config.getParentFile().mkdirs();
        // A two-line key:value file: testurl points ad requests at another server, and
        // bannerAdSpaceId names the slot.
        Files.write(config.toPath(), "testurl:http://ads.example/a.htm\nbannerAdSpaceId:test-txt\n".getBytes("UTF-8"));

        shownCreative(layout(2, new String[] {"21", "IxriLix", "test-txt"}));

        assertEquals(1, requests("ads.example /a.htm").size());
        // The SDK writes both a request log and an output log named after the slot, under
        // AdConfig.logDir.
        File log = new File(AdConfig.logDir, "IxriLix_test-txt.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("AdserverUrl:pv=1&sp=test-txt"));
        File output = new File(log.getParentFile(), "IxriLixOutput_test-txt.txt");
        assertTrue(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("<txt>江湖书局：武侠名著</txt>"));
    }

    @Test
    public void aFullScreenAdIsShownInItsActivityAndClosedWithItsTracks() throws Exception {
        // With type 128, the layout reports adtype=6 to stat and starts FullScreenAdActivity
        // instead of adding a view.
        layout(128, new String[] {"21", "IxriLix", "ixrilix-fs-1"});
        waitForRequest("/stat.ashx?aid=inhouse0&");
        assertTrue(requests("/stat.ashx").get(0).contains("&adtype=6&lc=&dev=robolectric&uv=1&nw=n0%7c21&bk=0&"));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), start.getComponent().getClassName());

        // The content root holds the creative at index 0 and the close control at index 1.
        FullScreenAdActivity screen = Robolectric.buildActivity(FullScreenAdActivity.class, start).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        final GifImageView creative = (GifImageView) root.getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return creative.getDrawable() != null;
            }
        });
        // Once the picture is showing, three tracks go out: e=210, e=2 and fs-imp.
        waitForRequest("adserver.example /track/fs?e=210,0,0,0&ma=");
        waitForRequest("adserver.example /track/fs?e=2,0,0,0&ma=");
        waitForRequest("adserver.example /track/fs-imp");

        // A click opens the link and sends e=1 and fs-click.
        creative.performClick();
        assertEquals("http://adserver.example/page/jianghu.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        waitForRequest("adserver.example /track/fs?e=1,0,0,0&ma=");
        waitForRequest("adserver.example /track/fs-click");
        StandIn.run(200); // the click's tracking is done before the close comes
        // Closing finishes the activity and sends e=211.
        root.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        waitForRequest("adserver.example /track/fs?e=211,0,0,0&ma=");
        waitFor(() -> requests("adserver.example /a.htm").size() == 2); // the next ad is fetched by itself
    }

    @Test
    public void aFullScreenAdWhosePictureCannotBeHadFailsOverToTheNextRation() throws Exception {
        // The picture cannot be had, so the second ration, type 40, is tried. nw lists both,
        // n0|21,n1|40, with the bar encoded as %7c and the comma as %2c.
        layout(128, new String[] {"21", "IxriLix", "test-fs-noimg"}, new String[] {"40", "IZPAd", "product"});
        waitForRequest("/stat.ashx?aid=inhouse0&");
        assertTrue(requests("/stat.ashx").get(0).contains("&nw=n0%7c21%2cn1%7c40&bk=0&"));
    }

    @Test
    public void aVideoAdIsReceivedDownloadedAndItsPlayHooksSendTheirTracks() throws Exception {
        final java.util.List<String> events = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        // A dynamic proxy records each listener call's name. Methods returning boolean get false,
        // because a null return for a primitive type would throw.
        IxriLixManager.setEventListener((AdEventListener) java.lang.reflect.Proxy.newProxyInstance(
                AdEventListener.class.getClassLoader(), new Class<?>[] {AdEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // The handler stores the context it is asked with, so the test can see that requestAd
        // reached it.
        final Object[] asked = new Object[1];
        // The video slot is set before init and getInstance.
        IxriLixSettings.setVideoPreAdSpaceId("ixrilix-video-1");
        IxriLixManager.init(activity);
        final VideoAdController video = VideoAdController.getInstance(RuntimeEnvironment.getApplication(),
                (context, payload) -> asked[0] = context);
        video.start();
        waitFor(() -> events.contains("onReceiveVideoAd"));
        // The download list records the video URL, then |||, then a path inside AdConfig.cacheDir.
        final File downloads = RuntimeEnvironment.getApplication().getFileStreamPath("ixrilixVideos.fc");
        waitFor(() -> downloads.exists() && new String(Files.readAllBytes(downloads.toPath()), "UTF-8")
                .startsWith("http://ads.example/video/preroll.mp4|||" + AdConfig.cacheDir));

        video.requestAd(activity, "pre-roll");
        waitFor(() -> asked[0] == activity);
        // Play sends e=207 and v-start, the click sends v-click, and the close sends e=209 and
        // v-close.
        video.onDisplayAd();
        waitFor(() -> events.contains("onPlayVideoAd"));
        waitForRequest("ads.example /track/video?e=207,0,0,0&ma=");
        waitForRequest("ads.example /track/v-start");
        video.onVideoClicked();
        waitForRequest("ads.example /track/v-click");
        StandIn.run(200); // the click's tracking is done before the close comes
        video.onVideoClosed();
        waitForRequest("ads.example /track/video?e=209,0,0,0&ma=");
        waitForRequest("ads.example /track/v-close");

        // the next pre-roll is fetched by itself and plays to its end
        waitFor(() -> requests("ads.example /a.htm").size() == 2);
        // This time the ad plays to its end, which sends e=208 and v-end.
        video.onDisplayAd();
        video.onPlayEnded();
        waitForRequest("ads.example /track/video?e=208,0,0,0&ma=");
        waitForRequest("ads.example /track/v-end");
    }

    @Test
    public void aFailedVideoRequestIsReported() throws Exception {
        final java.util.List<String> events = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        IxriLixManager.setEventListener((AdEventListener) java.lang.reflect.Proxy.newProxyInstance(
                AdEventListener.class.getClassLoader(), new Class<?>[] {AdEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        // The failed slot reaches the listener as onFailedToReceiveVideoAd, with one a.htm request
        // at that point.
        IxriLixSettings.setVideoPreAdSpaceId("no-such-video");
        VideoAdController.getInstance(RuntimeEnvironment.getApplication(), null).start();
        waitFor(() -> events.contains("onFailedToReceiveVideoAd"));
        assertEquals(1, requests("ads.example /a.htm").size());
    }

    @Test
    public void gifFramesDecodeToThePicturesAndDelaysTheFileHolds() throws Exception {
        for (String name : new String[] {"frames.gif", "interlaced.gif"}) {
            // Each file's first decoded frame must match, pixel by pixel, what BitmapFactory
            // decodes from the same bytes; interlaced.gif covers interlaced row order.
            byte[] data = Files.readAllBytes(new File(StandIn.DATA, name).toPath());
            android.graphics.Bitmap expected = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
            AnimationDrawable frames = GifMaterial.decode(data).getFrames();
            android.graphics.Bitmap first = ((android.graphics.drawable.BitmapDrawable) frames.getFrame(0)).getBitmap();
            for (int y = 0; y < expected.getHeight(); y++) {
                for (int x = 0; x < expected.getWidth(); x++) {
                    assertEquals(name + " " + x + "," + y, expected.getPixel(x, y), first.getPixel(x, y));
                }
            }
        }
        // frames.gif holds two frames; the second lasts 200 ms and is 0xff00ff00 at (3,3).
        AnimationDrawable two = GifMaterial.decode(Files.readAllBytes(new File(StandIn.DATA, "frames.gif").toPath())).getFrames();
        assertEquals(2, two.getNumberOfFrames());
        assertEquals(200, two.getDuration(1));
        assertEquals(0xff00ff00, ((android.graphics.drawable.BitmapDrawable) two.getFrame(1)).getBitmap().getPixel(3, 3));
        // A GIF89a header followed by junk decodes to null rather than throwing.
        assertEquals(null, GifMaterial.decode("GIF89a-broken".getBytes("UTF-8")));
    }
}
