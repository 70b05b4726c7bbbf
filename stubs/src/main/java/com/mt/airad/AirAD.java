/*
 * Stand-in for the AirAd SDK's ad view: only what AirAdAdapter calls. refreshAD() requests an ad
 * for the app id set with setAppID (see standin.SdkPlaceholder).
 */
package com.mt.airad;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AirAD extends FrameLayout {
    private static String appId;
    private AirADListener listener;

    public AirAD(Activity activity) {
        super(activity);
    }

    public static void setAppID(String id) {
        appId = id;
    }

    public static void setGPSMode(int mode) {
    }

    public static void onDestroy() {
    }

    public void setRefreshMode(int mode) {
    }

    public void setBannerBGMode(int mode) {
    }

    public void setAirADListener(AirADListener airADListener) {
        listener = airADListener;
    }

    public void refreshAD() {
        SdkPlaceholder.request(this, appId, "AirAd", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (filled) {
                    listener.onAdReceived();
                } else {
                    listener.onAdReceivedFailed(1);
                }
            }
        });
    }
}
