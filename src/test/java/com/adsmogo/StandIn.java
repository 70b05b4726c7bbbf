package com.adsmogo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.util.ConfigStorage;
import com.adsmogo.util.DeviceInfo;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Test helpers: the stand-in server with the tests' own data, and waiting on background work. */
public final class StandIn {
    public static final String DATA = "src/test/resources/standin";

    private StandIn() {
    }

    /**
     * Starts the stand-in server (once) and forgets the requests seen so far and the configs the
     * RAM cache kept from other tests.
     */
    public static void start() throws Exception {
        // The device setup comes first, so no layout in any test can see the host's own network or
        // hardware.
        hostLikeAndroid();
        // The server is started once per JVM, so the request log below still holds earlier tests'
        // requests until it is cleared.
        StandInServer.start("stubs/data", DATA);
        StandInServer.requests.clear();
        // Cleared so a layout reads its key's config again, and not the one an earlier test's
        // layout left in memory.
        ConfigCenter.configCache.clear();
    }

    /**
     * The device the app runs on: connected by Wi-Fi, with the processor and memory that
     * /proc/cpuinfo and /proc/meminfo give on Android, and URLConnection.getContent() gives the stream for images, as Android does
     * (the JVM's desktop module would make an ImageProducer).
     */
    public static void hostLikeAndroid() {
        // Fixed values, so the host machine's processor and memory never enter the requests the
        // tests match.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "cachedCpuInfo", "&cc=2&cm=38.40");
        ReflectionHelpers.setStaticField(DeviceInfo.class, "cachedMemInfo", "2048000kb");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName() reads this field. It is set by hand so the name agrees with TYPE_WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        try {
            // The factory can be set only once per JVM. A second call throws Error, and the catch
            // keeps the first factory, which is the same one.
            URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
                public ContentHandler createContentHandler(String type) {
                    // Returning null for other types leaves those types to the JVM's own handlers.
                    return !type.startsWith("image/") ? null : new ContentHandler() {
                        public Object getContent(URLConnection connection) throws IOException {
                            return connection.getInputStream();
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the work being waited on runs on other threads
        // as well as on the main looper.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The pause gives those threads time to post their results to the main looper.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Runs the main looper until the stand-in server has seen a request that contains the text. */
    public static void waitForRequest(final String part) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !requests(part).isEmpty();
            }
        });
    }

    /** Runs the main looper until the layout's one child is of the type; returns it. */
    public static View waitForChild(final ViewGroup layout, final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.getChildCount() == 1 && type.isInstance(layout.getChildAt(0));
            }
        });
        // This is reached only when the check passed. On a timeout, fail() has already thrown.
        return layout.getChildAt(0);
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // do-while, so the looper is idled at least once even when millis is 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * A layout in the activity whose config names these rations {type, nname, key}, the first
     * picked first; the config is kept on the device, and the server has none for the key.
     */
    public static AdsMogoLayout layout(Activity activity, String key, int adType, String[]... rations) throws Exception {
        JSONArray list = new JSONArray();
        // Two rations give n0 (weight 1, priority 0) and n1 (weight 0, priority 1). The first is
        // picked, and the rest follow in array order.
        for (int i = 0; i < rations.length; i++) {
            // Each ration needs three entries, and its type must parse as an int.
            list.put(new JSONObject().put("nid", "n" + i).put("type", Integer.parseInt(rations[i][0]))
                    .put("nname", rations[i][1]).put("key", rations[i][2]).put("weight", i == 0 ? 1 : 0)
                    .put("priority", i).put("testmodel", 0));
        }
        JSONObject extra = new JSONObject("{\"cycle_time\":30,\"location_on\":0,\"transition\":0,\"improve_click\":0,"
                + "\"background_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1},"
                + "\"text_color_rgb\":{\"red\":255,\"green\":255,\"blue\":255,\"alpha\":1}}");
        // The config is stored under the key with ad type as text (2 gives "2") and country "us",
        // so the layout needs nothing from the server.
        ConfigStorage.saveConfig(activity, key, adType + "", "us",
                new JSONObject().put("extra", extra).put("rations", list).toString());
        AdsMogoLayout layout = new AdsMogoLayout(activity, key, adType, false);
        activity.setContentView(layout);
        return layout;
    }

    /** The requests the stand-in server has seen that contain the given text. */
    public static List<String> requests(String part) {
        List<String> seen = new ArrayList<String>();
        // The list is locked while it is copied. The returned copy is the caller's own, empty when
        // nothing matches and never null.
        synchronized (StandInServer.requests) {
            for (String line : StandInServer.requests) {
                if (line.contains(part)) {
                    seen.add(line);
                }
            }
        }
        return seen;
    }
}
