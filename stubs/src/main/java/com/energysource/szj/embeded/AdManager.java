/*
 * Stand-in for the AdTouch SDK's manager: only what AdTouchAdapter calls. openAllAdView() requests
 * an ad for each AdView made since, keyed by the app's package (see standin.SdkPlaceholder).
 */
package com.energysource.szj.embeded;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import standin.SdkPlaceholder;

public class AdManager {
    static final List<AdView> views = new ArrayList<AdView>();
    private static String appKey;
    private static AdListener listener;

    public static void initAd(Activity activity, String key) {
        appKey = key;
    }

    public static void openPermissionJudge() {
    }

    public static void addAd(int type, int interval, int gravity, int x, int y) {
    }

    public static void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public static void openAllAdView() {
        for (final AdView view : views) {
            SdkPlaceholder.request(view, appKey, "AdTouch", new SdkPlaceholder.Report() {
                public void report(boolean filled) {
                    if (listener != null && filled) {
                        listener.receiveAd(view);
                    } else if (listener != null) {
                        listener.failedReceiveAd(view);
                    }
                }
            });
        }
        views.clear();
    }
}
