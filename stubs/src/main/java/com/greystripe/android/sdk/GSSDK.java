/*
 * Stand-in for the Greystripe SDK's entry point: only what GreystripeAdapter calls. It keeps the
 * app id for the banners and shows the full-screen placeholder (see standin.SdkPlaceholder).
 */
package com.greystripe.android.sdk;

import android.app.Activity;

import standin.SdkPlaceholder;

public class GSSDK {
    static String appId;

    public static GSSDK initialize(Activity activity, String id) {
        appId = id;
        return new GSSDK();
    }

    /** Shows a full-screen ad; false when there is none. */
    public boolean displayAd(Activity activity) {
        return SdkPlaceholder.showFullScreen(activity, appId, "Greystripe");
    }
}
