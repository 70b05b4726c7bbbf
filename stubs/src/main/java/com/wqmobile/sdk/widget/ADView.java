/*
 * Stand-in for the WeiQian SDK's ad view: only what WeiQianAdapter calls. Init() requests an ad
 * for the app id and answers the callback set by then (see standin.SdkPlaceholder).
 */
package com.wqmobile.sdk.widget;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class ADView extends FrameLayout {
    private WQCallback callback;

    public ADView(Activity activity) {
        super(activity);
    }

    public void Init(String appId, String publisherId, int interval, boolean test) {
        SdkPlaceholder.request(this, appId, "WeiQian", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (callback != null && filled) {
                    callback.didReceiveAd();
                } else if (callback != null) {
                    callback.didFailReceiveAd();
                }
            }
        });
    }

    public void setAdReceiveCallBack(WQCallback wqCallback) {
        callback = wqCallback;
    }
}
