/*
 * Stand-in for the Adwo SDK's banner view: only what AdwoAdapter calls. It requests its ad when
 * made and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.adwo.adsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdwoAdView extends FrameLayout {
    private AdListener listener;

    public AdwoAdView(Activity activity, String pid, boolean test) {
        super(activity);
        SdkPlaceholder.request(this, pid, "Adwo", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd(AdwoAdView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(AdwoAdView.this, new ErrorCode());
                }
            }
        });
    }

    public static void setAggChannelId(byte channel) {
    }

    public void setListener(AdListener adListener) {
        listener = adListener;
    }
}
