/*
 * Checks where an AdsMogoLayout gets its ad configuration and what follows once one is loaded.
 * Sources covered are the StandIn server, stored preferences, the in-memory cache, and the bundled
 * copy when the server is stopped. What follows covers the offline stats upload and the host-app
 * update prompt. Most tests build a layout, wait in loaded until its ConfigCenter is ready, and
 * inspect the current config through AdStyleCheck. Tests that stop StandInServer restart it with
 * StandIn.start in a finally block, so later tests find it running.
 */
package com.adsmogo.controller.config;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.controller.stats.BackupStore;
import com.adsmogo.controller.stats.OfflineDataSender;
import com.adsmogo.util.ConfigStorage;
import com.ellalia.jianghuqixiazhuan.R;
import com.ellalia.jianghuqixiazhuan.ShowChatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadingTest {
    /**
     * The key the app's own banner layout uses, as the first test's getinfo request shows; the
     * preference file and cache keys are built from it.
     */
    static final String APP_KEY = "7a75a4de95697293b02acd1cae9a2858";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Blocks until the ConfigCenter reports ready, then snapshots the current config. In express
     * mode that snapshot can be the stored config, taken before the server's refresh lands.
     */
    private static AdStyleCheck loaded(final AdsMogoLayout layout) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.configCenter.isConfigReady();
            }
        });
        return new AdStyleCheck(layout.configCenter.rationData.getCurrentConfig());
    }

    /** The first ration's name and the config's timestamp. */
    static class AdStyleCheck {
        final String firstTag;
        final String timestamp;

        AdStyleCheck(ConfigResult config) {
            // Casts the first ration to SortableAd, so this throws on an empty rations list; only
            // configs with at least one ration can be checked this way.
            firstTag = ((com.adsmogo.ration.SortableAd) config.getRations().get(0)).networkName;
            // getExtra must be non-null here. A config without an extra would throw, which is why
            // the no-extra test checks it first.
            timestamp = config.getExtra().timestamp;
        }
    }

    /**
     * Reads the JSON the server hands out for a key from StandIn.DATA/config/<key>-2.json; the -2
     * suffix lines up with adtype=2 in the requests.
     */
    private static String served(String key) throws Exception {
        return new String(Files.readAllBytes(new File(StandIn.DATA, "config/" + key + "-2.json").toPath()), "UTF-8");
    }

    /**
     * For APP_KEY this yields the same <key>2usconfig preference the first test reads from the
     * app's preferences.
     */
    private String savedConfig(String key) {
        return activity.getSharedPreferences(key, 0).getString(key + "2" + "us" + "config", "");
    }

    @Test
    public void theAppsBannerLoadsItsConfigFromTheServer() throws Exception {
        ShowChatActivity app = Robolectric.setupActivity(ShowChatActivity.class);
        // The banner container in the real app's layout holds the AdsMogoLayout as its first
        // child.
        AdsMogoLayout layout = (AdsMogoLayout) ((ViewGroup) app.findViewById(R.id.banner)).getChildAt(0);

        AdStyleCheck config = loaded(layout);

        assertEquals("Domob", config.firstTag);
        assertEquals("2026-12-01 08:00:00", config.timestamp);
        // Exactly one getinfo request goes out, carrying version code 295, adtype 2, client 2 and
        // country us.
        assertEquals(1, requests("/getinfo.ashx?appid=" + APP_KEY + "&appver=295&adtype=2&client=2&country=us").size());
        // The served config is persisted under <key>2usconfig and also kept in
        // ConfigCenter.configCache under <key>2us.
        assertTrue(app.getSharedPreferences(APP_KEY, 0).getString(APP_KEY + "2usconfig", "").contains("Greystripe"));
        assertTrue(ConfigCenter.configCache.containsKey(APP_KEY + "2us"));
    }

    @Test
    public void storedConfigIsKeptWhenTheServerHasNothingNewer() throws Exception {
        // The stored copy is the served JSON with Served renamed to FromPrefs, so the first tag
        // shows which source won.
        ConfigStorage.saveConfig(activity, "testprefs", "2", "us", served("testprefs").replace("Served", "FromPrefs"));

        AdStyleCheck config = loaded(new AdsMogoLayout(activity, "testprefs"));

        assertEquals("FromPrefs", config.firstTag);
        // The stored timestamp goes out URL-encoded, with the space as %20. The FromPrefs config
        // stays current after that request.
        assertEquals(1, requests("appid=testprefs&appver=295&adtype=2&client=2&country=us&timestamp=2026-12-02%2009:00:00").size());
    }

    @Test
    public void bundledConfigIsUsedWhenTheServerCannotBeReached() throws Exception {
        // With the server down, the bundled config is used. Its timestamp is empty, and that empty
        // timestamp is also what gets saved.
        StandInServer.stop();
        try {
            AdStyleCheck config = loaded(new AdsMogoLayout(activity, APP_KEY));

            assertEquals("Domob", config.firstTag);
            assertEquals("", config.timestamp);
            assertTrue(savedConfig(APP_KEY).contains("\"timestamp\":\"\""));
        } finally {
            // Restarted in finally so a failed assertion cannot leave the server down for later
            // tests.
            StandIn.start();
        }
    }

    @Test
    public void fullScreenLayoutTakesTheBundledFullScreenConfig() throws Exception {
        StandInServer.stop();
        try {
            // The full-screen layout type 128 loads a bundled config with 6 rations.
            AdsMogoLayout layout = new AdsMogoLayout(activity, APP_KEY, 128, false);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return layout.configCenter.isConfigReady();
                }
            });
            assertEquals(6, layout.configCenter.rationData.getCurrentConfig().getRations().size());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void expressModeShowsTheStoredConfigThenRefreshesFromTheServer() throws Exception {
        // The stored timestamp is replaced by old, so the refresh request must carry timestamp=old
        // and the server's config then replaces the FromPrefs one.
        ConfigStorage.saveConfig(activity, "testprefs", "2", "us",
                served("testprefs").replace("Served", "FromPrefs").replace("2026-12-02 09:00:00", "old"));
        final AdsMogoLayout layout = new AdsMogoLayout(activity, "testprefs", 2, true);

        // loaded returns as soon as the stored config is ready; the second wait then watches for
        // the server's Served config to take its place.
        loaded(layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Served".equals(new AdStyleCheck(layout.configCenter.rationData.getCurrentConfig()).firstTag);
            }
        });

        assertEquals(1, requests("appid=testprefs&appver=295&adtype=2&client=2&country=us&timestamp=old").size());
        assertTrue(savedConfig("testprefs").contains("Served"));

        // a second layout of the same key and type is served from RAM, without asking the server
        StandInServer.requests.clear();
        assertEquals("Served", loaded(new AdsMogoLayout(activity, "testprefs", 2, true)).firstTag);
        assertEquals(0, requests("getinfo.ashx").size());
    }

    @Test
    public void expressModeRefreshesFromTheServerWhenTheStoredConfigHasNoExtra() throws Exception {
        // A stored config that has rations but no extra still leads to a refresh from the server.
        ConfigStorage.saveConfig(activity, "testprefs", "2", "us", "{\"rations\":[]}");
        final AdsMogoLayout layout = new AdsMogoLayout(activity, "testprefs", 2, true);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ConfigResult config = layout.configCenter.rationData.getCurrentConfig();
                // The null checks come first because AdStyleCheck reads getExtra and the first
                // ration.
                return config != null && config.getExtra() != null && "Served".equals(new AdStyleCheck(config).firstTag);
            }
        });
    }

    @Test
    public void storedStatsStayStoredWhenTheUploadFails() throws Exception {
        StandInServer.stop();
        try {
            AdsMogoLayout layout = new AdsMogoLayout(activity, APP_KEY);
            BackupStore store = new BackupStore();
            store.open(activity);
            // One row for APP_KEY, nid n1 and type 29; with the server stopped, the upload run
            // below fails.
            store.insertRecord(new Object[] {APP_KEY, "n1", 29, 1, "us", 1, 0, 0, 0});
            store.close();

            // run is called directly on this thread, so the export below sees the state after the
            // attempt finishes.
            new OfflineDataSender(layout).run();

            store.open(activity);
            assertTrue(store.exportXml().contains("<Nid>n1</Nid>"));
            store.close();
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void storedStatsAreUploadedInABatchWhenAConfigArrives() throws Exception {
        BackupStore store = new BackupStore();
        store.open(activity);
        // Two rows share key, nid, type 29 and country us, so they merge into one batch entry. The
        // sixth values 1+1 give Requests 2 and the seventh values 0+1 give Impressions 1.
        store.insertRecord(new Object[] {"testprefs", "n1", 29, 1, "us", 1, 0, 0, 0});
        store.insertRecord(new Object[] {"testprefs", "n1", 29, 1, "us", 1, 1, 0, 0});
        store.close();

        loaded(new AdsMogoLayout(activity, "testprefs"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !requests("/batch.ashx").isEmpty();
            }
        });

        String batch = requests("/batch.ashx").get(0);
        assertTrue(batch, batch.contains("appid=testprefs"));
        assertTrue(batch, batch.contains("<Nid>n1</Nid><Aid>testprefs</Aid><Country>us</Country><Type>29</Type>"
                + "<Requests>2</Requests><Impressions>1</Impressions><Clicks>0</Clicks><Blanks>0</Blanks>"));
        store.open(activity);
        // After a successful upload the store is emptied, so exportXml returns an empty string.
        assertEquals("", store.exportXml());
        store.close();
    }

    @Test
    public void aNewerVersionOfTheHostAppPromptsAnUpdateAndDownloadsIt() throws Exception {
        // The testupdate config announces a newer host version, which brings up an AlertDialog
        // titled New Version.
        loaded(new AdsMogoLayout(activity, "testupdate"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Version", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // StandIn.run(0) lets the click's follow-up work run before the started service is read.
        StandIn.run(0);
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://cfg.adservice.com/apk/app.apk", download.getStringExtra("mogo_link"));

        // Robolectric only records started services, so the service is built with the same intent
        // and onStartCommand is called by hand.
        final UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        // A one-element array lets the anonymous Callable hand the found intent out.
        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(service).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The install intent carries the apk MIME type and points at a downloaded file that is not
        // empty.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void theSameVersionPromptsNothing() throws Exception {
        loaded(new AdsMogoLayout(activity, "testsame"));
        // Even after StandIn runs for 500 ms, no dialog appears. The config was fetched, but no
        // version request went to AppVersion.ashx.
        StandIn.run(500);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(requests("getinfo.ashx?appid=testsame").isEmpty());
        assertTrue(requests("AppVersion.ashx").isEmpty());
    }
}
