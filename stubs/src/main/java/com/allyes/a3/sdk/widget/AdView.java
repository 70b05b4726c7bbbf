/*
 * Stand-in for the AllYes SDK's ad view: only what AllYesAdapter calls. It requests its ad when
 * made and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.allyes.a3.sdk.widget;

import android.app.Activity;
import android.widget.FrameLayout;

import com.allyes.a3.sdk.base.AdListener;
import com.allyes.a3.sdk.base.StatusCode;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Activity activity, String spotId) {
        super(activity);
        SdkPlaceholder.request(this, spotId, "AllYes", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null) {
                    listener.onReceiveAdStatus(AdView.this, filled ? StatusCode.SUCCESS : StatusCode.FAILED);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }
}
