package com.adsmogo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adsmogo.util.DeviceInfo;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Test helpers: the stand-in server with the tests' own data, and waiting on background work. */
public final class StandIn {
    public static final String DATA = "src/test/resources/standin";

    private StandIn() {
    }

    /** Starts the stand-in server (once) and forgets the requests seen so far. */
    public static void start() throws Exception {
        hostLikeAndroid();
        StandInServer.start("stubs/data", DATA);
        StandInServer.requests.clear();
    }

    /**
     * The device the app runs on: connected by Wi-Fi, with the memory size that /proc/meminfo
     * gives on Android, and URLConnection.getContent() gives the stream for images, as Android does
     * (the JVM's desktop module would make an ImageProducer).
     */
    public static void hostLikeAndroid() {
        ReflectionHelpers.setStaticField(DeviceInfo.class, "cachedMemInfo", "2048000kb");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        try {
            URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
                public ContentHandler createContentHandler(String type) {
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
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The requests the stand-in server has seen that contain the given text. */
    public static List<String> requests(String part) {
        List<String> seen = new ArrayList<String>();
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
