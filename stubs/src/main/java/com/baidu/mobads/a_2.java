/*
 * Stand-in for the Baidu SDK's ad loader (obfuscated name): only what BaiduJsonAdapter calls. It
 * requests an ad for the app id given to AdView when made, puts the AdView into the container and
 * tells the listener (see standin.SdkPlaceholder).
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.SdkPlaceholder;

public class a_2 {
    private final AdView adView;

    public a_2(Context context, b_2 type, RelativeLayout container, RelativeLayout.LayoutParams params, final c listener) {
        adView = new AdView(context);
        container.addView(adView, params);
        SdkPlaceholder.request(adView, AdView.appId, "Baidu", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (filled) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed("no ad for an empty app id");
                }
            }
        });
    }

    /** The loaded ad view. */
    public AdView a() {
        return adView;
    }
}
