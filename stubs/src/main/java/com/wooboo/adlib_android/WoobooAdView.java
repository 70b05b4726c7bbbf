/*
 * Stand-in for the Wooboo SDK's ad view: only what WoobooAdapter calls. It requests its ad for the
 * pid when made and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.wooboo.adlib_android;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class WoobooAdView extends FrameLayout {
    private AdListener listener;

    public WoobooAdView(Activity activity, String pid, int backgroundColor, int textColor, int interval) {
        super(activity);
        SdkPlaceholder.request(this, pid, "Wooboo", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd(WoobooAdView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(WoobooAdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }
}
