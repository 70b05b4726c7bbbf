/*
 * Stand-in for the WinAd SDK's ad view: only what WinAdAdapter calls. requestFreshAd() requests an
 * ad for the publish id (see standin.SdkPlaceholder).
 */
package com.winad.android.ads;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private String publishId;
    private ADListener listener;

    public AdView(Activity activity, AttributeSet attrs, int alpha, int backgroundColor, int textColor, int interval,
            int keywordColor, boolean animation) {
        super(activity);
    }

    public void setPublishId(String id) {
        publishId = id;
    }

    public void setListener(ADListener adListener) {
        listener = adListener;
    }

    public void setTestMode(boolean test) {
    }

    public void requestFreshAd() {
        SdkPlaceholder.request(this, publishId, "WinAd", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd(AdView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(AdView.this);
                }
            }
        });
    }
}
