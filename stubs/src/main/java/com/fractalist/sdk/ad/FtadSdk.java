/*
 * Stand-in for the Fractal SDK's entry point: only what FractalSDKAdapter calls. It keeps the
 * publisher id and the status listeners, and shows the full-screen start view for a non-empty id
 * (see standin.SdkPlaceholder).
 */
package com.fractalist.sdk.ad;

import android.app.Activity;

import com.fractalist.sdk.ad.data.FtadReceiveState;

import java.util.ArrayList;
import java.util.List;

import standin.SdkPlaceholder;

public class FtadSdk {
    public static final List<FtadStatusListener> listeners = new ArrayList<FtadStatusListener>();

    public static void setNeedFullScreenStartView(boolean need) {
    }

    public static void showFullScreenStartView(final String publisherId, final Activity activity, String delay,
            final FtadStatusListener listener) {
        SdkPlaceholder.request(null, publisherId, "FractalSDK", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (filled && SdkPlaceholder.showFullScreen(activity, publisherId, "FractalSDK")) {
                    listener.onAdFullScreenShow("fullscreen");
                } else {
                    listener.onReceiveAdFailad("fullscreen", FtadReceiveState.NO_AD);
                }
            }
        });
    }

    public static void setPublisherId(String publisherId) {
    }

    public static void addFtadStatusListener(FtadStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeFtadStatusListener(FtadStatusListener listener) {
        listeners.remove(listener);
    }
}
