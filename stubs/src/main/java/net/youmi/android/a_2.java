/* Stand-in for the Youmi SDK's set-up (obfuscated name): only what YoumiAdapter calls. */
package net.youmi.android;

import android.app.Activity;

public class a_2 {
    static String appId;

    /** Sets the app id and secret, the request interval and the test mode. */
    public static void a(Activity activity, String id, String secret, int interval, boolean test) {
        appId = id;
    }
}
