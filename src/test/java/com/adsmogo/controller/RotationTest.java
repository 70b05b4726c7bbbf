/*
 * Tests how the controller rotates through a key's rations. It covers failover to the next ration,
 * the request timeout, the blank report and its retry, and click counting. It also covers keeping
 * stats in the on-device database when the server is down. Layouts use the two-argument
 * constructor, so each key's rations come from the local server's data. The state under test is
 * read from the request log, except in the last test, which reads BackupStore's XML export.
 */
package com.adsmogo.controller;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitFor;
import static com.adsmogo.StandIn.waitForChild;
import static com.adsmogo.StandIn.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.domob.android.ads.DomobAdView;
import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.stats.BackupStore;
import com.adsmogo.util.ConfigStorage;
import com.greystripe.android.sdk.BannerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private AdsMogoLayout layout(String key) {
        AdsMogoLayout layout = new AdsMogoLayout(activity, key);
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void aFailedRationGivesWayToTheNextAndTheRotationIsCounted() throws Exception {
        // Ration g1 (type 7) fails and Domob's d1 (type 29) is shown. nw lists them in the order
        // tried, with bar and comma percent-encoded.
        waitForChild(layout("testrotation"), DomobAdView.class);
        waitForRequest("/stat.ashx");

        String stat = requests("/stat.ashx").get(0);
        assertTrue(stat, stat.contains("aid=testrotation&cn=us&"));
        assertTrue(stat, stat.contains("&adtype=1&"));
        assertTrue(stat, stat.contains("&nw=g1%7c7%2cd1%7c29&bk=0&"));
    }

    @Test
    public void aRationThatNeverAnswersTimesOutAndTheNextIsShown() throws Exception {
        AdsMogoLayout layout = layout("testtimeout");
        // The listener is set before any child is added, so it catches the Domob view as it
        // appears and silences it.
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof DomobAdView) {
                    ((DomobAdView) child).a(null); // the SDK never calls back
                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.getChildCount() == 1;
            }
        });
        // 200 ms of real time later the silent Domob view is still shown; the controller has not
        // moved on yet.
        StandIn.run(200);
        assertTrue(layout.getChildAt(0) instanceof DomobAdView);

        // Advances the looper clock by the controller's timeout, so the timer fires and the next
        // ration, Greystripe's BannerView, takes over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoController.REQUEST_TIMEOUT_MS));
        waitForChild(layout, BannerView.class);
    }

    @Test
    public void whenEveryRationFailsABlankIsReportedAndTheRotationRetriesAfterTheCycle() throws Exception {
        AdsMogoLayout layout = layout("testblank");
        waitForRequest("/stat.ashx");
        // Both rations fail, so bk=1 and the layout is left with no child.
        assertTrue(requests("/stat.ashx").get(0).contains("&nw=d1%7c29%2cg1%7c7&bk=1&"));
        assertEquals(0, layout.getChildCount());

        // Advancing the clock by 30 seconds lets the retry run, and a second stat shows the
        // rotation went round again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return requests("/stat.ashx").size() == 2;
            }
        });
    }

    @Test
    public void aTouchOnTheAdCountsAClick() throws Exception {
        AdsMogoLayout layout = layout("testrotation");
        waitForChild(layout, DomobAdView.class);

        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitForRequest("/exclick.ashx");

        String click = requests("/exclick.ashx").get(0);
        // The click report names the shown ration d1 with its type 29.
        assertTrue(click, click.contains("?appid=testrotation&appver=295&nid=d1&type=29&uuid="));
        assertTrue(click, click.endsWith("&client=2&adtype=1&country=us"));
    }

    @Test
    public void statsThatCannotBeSentAreKeptInTheDatabase() throws Exception {
        // The config is saved on the device first, so the layout can still rotate while the server
        // is stopped.
        ConfigStorage.saveConfig(activity, "testrotation", "2", "us",
                new String(Files.readAllBytes(new File(StandIn.DATA, "config/testrotation-2.json").toPath()), "UTF-8"));
        // The finally block calls StandIn.start again, so later tests find the server running and
        // the logs cleared.
        StandInServer.stop();
        try {
            AdsMogoLayout layout = layout("testrotation");
            waitForChild(layout, DomobAdView.class);
            long now = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

            // Each poll opens the store, exports it and closes it again, until rows for both types
            // and the click have been written.
            final BackupStore store = new BackupStore();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    store.open(activity);
                    String xml = store.exportXml();
                    store.close();
                    return xml.contains("<Type>7</Type>") && xml.contains("<Type>29</Type>")
                            && xml.contains("<Clicks>1</Clicks>");
                }
            });
            store.open(activity);
            String xml = store.exportXml();
            store.close();
            // The failed g1 ration was requested once and never shown. The Domob row holds one
            // request, one impression and the touch's click.
            assertTrue(xml, xml.contains("<Nid>g1</Nid><Aid>testrotation</Aid><Country>us</Country><Type>7</Type>"
                    + "<Requests>1</Requests><Impressions>0</Impressions><Clicks>0</Clicks><Blanks>0</Blanks>"));
            assertTrue(xml, xml.contains("<Type>29</Type><Requests>1</Requests><Impressions>1</Impressions>"
                    + "<Clicks>1</Clicks><Blanks>0</Blanks>"));
        } finally {
            StandIn.start();
        }
    }
}
