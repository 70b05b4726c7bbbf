/*
 * Stand-in for the Wiyun SDK's ad view and its listener: only what WiyunAdapter calls. requestAd()
 * requests an ad for the resource id (see standin.SdkPlaceholder).
 */
package com.wiyun.ad;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.SdkPlaceholder;

public class AdView extends FrameLayout {
    public interface AdListener {
        void onAdClicked();

        void onAdLoadFailed();

        void onAdLoaded();

        void onAppDownloadFailed();

        void onAppDownloaded();

        void onExitButtonClicked();

        void onMiniSiteClosed();
    }

    private String resId;
    private int textColor;
    private AdListener listener;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setResId(String id) {
        resId = id;
    }

    public void setListener(AdListener adListener) {
        listener = adListener;
    }

    public void setTestMode(boolean test) {
    }

    public void setTestAdType(int type) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void requestAd() {
        SdkPlaceholder.request(this, resId, "Wiyun", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (filled) {
                    ((TextView) getChildAt(0)).setTextColor(textColor);
                }
                if (listener != null && filled) {
                    listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }
}
