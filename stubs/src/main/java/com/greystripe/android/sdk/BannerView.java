/*
 * Stand-in for the Greystripe SDK's banner view: only what GreystripeAdapter calls. refresh()
 * requests an ad for the app id given to GSSDK (see standin.SdkPlaceholder).
 */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class BannerView extends FrameLayout {
    private BannerListener listener;

    public BannerView(Activity activity) {
        super(activity);
    }

    public void addListener(BannerListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        SdkPlaceholder.request(this, GSSDK.appId, "Greystripe", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceivedAd(BannerView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(BannerView.this);
                }
            }
        });
    }
}
