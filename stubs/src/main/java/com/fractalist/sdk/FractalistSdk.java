/* Stand-in for the Fractal SDK's set-up: only what FractalSDKAdapter calls. */
package com.fractalist.sdk;

import android.app.Activity;

public class FractalistSdk {
    public static void initSdkConfig(Activity activity, boolean debug) {
    }

    public static void releaseSdkConfig(Activity activity) {
    }
}
