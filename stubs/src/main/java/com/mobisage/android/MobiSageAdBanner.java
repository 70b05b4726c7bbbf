/*
 * Stand-in for the MobiSage SDK's banner: only what MobiSageAdapter calls. It requests its ad for
 * the publisher id when made and answers the listener set by then (see standin.SdkPlaceholder).
 */
package com.mobisage.android;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class MobiSageAdBanner extends FrameLayout {
    private IMobiSageAdViewListener listener;

    public MobiSageAdBanner(Activity activity, String publisherId, String keyword, String searchWord) {
        super(activity);
        SdkPlaceholder.request(this, publisherId, "MobiSage", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onMobiSageAdViewUpdate(MobiSageAdBanner.this);
                    listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
                } else if (listener != null) {
                    listener.onMobiSageAdViewError(MobiSageAdBanner.this);
                }
            }
        });
    }

    public void setAdRefreshInterval(int seconds) {
    }

    public void setMobiSageAdViewListener(IMobiSageAdViewListener adViewListener) {
        listener = adViewListener;
    }

    public void destoryAdView() {
        listener = null;
    }
}
