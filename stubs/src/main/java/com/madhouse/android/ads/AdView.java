/*
 * Stand-in for the SmartMAD SDK's ad view: only what SmartMADAdapter calls. It requests its ad
 * for the ad space when made and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.madhouse.android.ads;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Activity activity, AttributeSet attrs, int style, String adSpaceId, int interval, int animation,
            int adSize, boolean test) {
        super(activity);
        SdkPlaceholder.request(this, adSpaceId, "SmartMAD", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null) {
                    listener.onAdEvent(AdView.this, filled ? 1 : 0);
                }
            }
        });
    }

    public void setListener(AdListener adListener) {
        listener = adListener;
    }
}
