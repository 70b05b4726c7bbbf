/*
 * Stand-in for the Youmi SDK's ad view: only what YoumiAdapter calls (obfuscated names). It
 * requests its ad for the app id given to a_2 when made (see standin.SdkPlaceholder).
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private b_2 listener;

    public AdView(Activity activity, int backgroundColor, int textColor, int alpha) {
        super(activity);
        SdkPlaceholder.request(this, a_2.appId, "Youmi", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onAdViewSwitchedAd(AdView.this);
                } else if (listener != null) {
                    listener.onConnectFailed(AdView.this);
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(b_2 adListener) {
        listener = adListener;
    }
}
