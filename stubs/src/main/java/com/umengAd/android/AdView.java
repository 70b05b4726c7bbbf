/*
 * Stand-in for the Umeng ad SDK's view: only what UmengAdapter calls. adInit() requests an ad for
 * the slot and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.umengAd.android;

import android.app.Activity;
import android.widget.FrameLayout;

import com.umengAd.controller.UmengAdListener;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private UmengAdListener listener;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setBannerResource(int resource) {
        setBackgroundResource(resource);
    }

    public void adInit(String clientId, String slotId) {
        SdkPlaceholder.request(this, slotId, "Umeng", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onRequestSuccess(AdView.this);
                } else if (listener != null) {
                    listener.onRequestFail(AdView.this);
                }
            }
        });
    }

    public void setUmengAdListener(UmengAdListener adListener) {
        listener = adListener;
    }
}
