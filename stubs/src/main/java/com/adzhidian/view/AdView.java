/*
 * Stand-in for the Zhidian SDK's ad view: only what ZhidianAdapter calls. It requests its ad for
 * the key given to ZhidianManager when made (see standin.SdkPlaceholder).
 */
package com.adzhidian.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adzhidian.sundry.AdListener;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Activity activity) {
        super(activity);
        SdkPlaceholder.request(this, ZhidianManager.key, "Zhidian", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAd();
                } else if (listener != null) {
                    listener.onFailedToReceiveAd();
                }
            }
        });
    }

    public void setReceiveAdListener(AdListener adListener) {
        listener = adListener;
    }
}
