/*
 * Stand-in for the Adwo SDK's splash loader: only what AdwoAdapter calls. loadAd() answers the
 * splash listener with an FSAd for a non-empty id (see standin.SdkPlaceholder).
 */
package com.adwo.adsdk;

import android.app.Activity;

import standin.SdkPlaceholder;

public class FSAdUtil {
    private SplashAdListener listener;

    public static FSAdUtil getInstance() {
        return new FSAdUtil();
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    public void loadAd(Activity activity, String pid, boolean test) {
        SdkPlaceholder.request(null, pid, "Adwo", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (filled) {
                    listener.onReceiveAd(new FSAd());
                } else {
                    listener.onFailedToReceiveAd(new ErrorCode());
                }
            }
        });
    }
}
