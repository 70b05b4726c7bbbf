/*
 * Stand-in for the MobWIN SDK's ad view: only what MobWINAdapter calls (obfuscated names). It
 * requests its ad for the position id when made and answers the listener set by then (see
 * standin.SdkPlaceholder).
 */
package com.tencent.mobwin;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private a_2 listener;

    public AdView(Activity activity, String positionId, String channel, String appKey) {
        super(activity);
        SdkPlaceholder.request(this, positionId, "MobWIN", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd();
                } else if (listener != null) {
                    listener.onReceiveFailed(13);
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(a_2 adListener) {
        listener = adListener;
    }
}
