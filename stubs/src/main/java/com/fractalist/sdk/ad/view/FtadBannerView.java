/* Stand-in for the Fractal SDK's banner view: only what FractalSDKAdapter calls; FtadManager fills it. */
package com.fractalist.sdk.ad.view;

import android.app.Activity;
import android.widget.FrameLayout;

public class FtadBannerView extends FrameLayout {
    public String adId;

    public FtadBannerView(Activity activity) {
        super(activity);
    }

    public void setAdIdentify(String id) {
        adId = id;
    }

    public void setShowCloseButton(boolean show) {
    }
}
