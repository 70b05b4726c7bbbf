/*
 * Stand-in for the AdMob SDK's ad view: only what GoogleAdMobAdsAdapter calls (obfuscated names).
 * loadAd() requests an ad for the ad unit id (see standin.SdkPlaceholder).
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout implements Ad {
    private final String adUnitId;
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * The request is ignored here, unlike AdMob, which sends its gender and keywords.
     */
    public void loadAd(AdRequest request) {
        SdkPlaceholder.request(this, adUnitId, "AdMob", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd(AdView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    /** Destroys the view. */
    public void a() {
        listener = null;
    }
}
