/*
 * Stand-in for the Vpon SDK's ad view: only what VponCNAdapter calls. setLicenseKey() requests an
 * ad for the key and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.vpon.adon.android;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Activity activity, int width, int height) {
        super(activity);
    }

    public void setLicenseKey(String licenseKey, AdOnPlatform platform, boolean autoRefresh) {
        SdkPlaceholder.request(this, licenseKey, "Vpon", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onRecevieAd(AdView.this);
                } else if (listener != null) {
                    listener.onFailedToRecevieAd(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }
}
