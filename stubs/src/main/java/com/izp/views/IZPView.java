/*
 * Stand-in for the IZP SDK's ad view: only what IZPAdAdapter calls. startAdExchange() requests an
 * ad for productID, a banner (adType "1") or a full-screen one ("2") (see standin.SdkPlaceholder).
 */
package com.izp.views;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class IZPView extends FrameLayout {
    public boolean isDev;
    public String productID;
    public String adType;
    public IZPDelegate delegate;
    private final Activity activity;
    private boolean stopped;

    public IZPView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void startAdExchange() {
        stopped = false;
        if (delegate != null && !delegate.shouldRequestFreshAd(this)) {
            return;
        }
        SdkPlaceholder.request("2".equals(adType) ? null : this, productID, "IZP", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (stopped || delegate == null) {
                    return;
                } else if (!filled) {
                    delegate.errorReport(IZPView.this, 1, "no ad for an empty product id");
                    return;
                }
                IZPDelegate receiver = delegate;
                receiver.didReceiveFreshAd(IZPView.this, 1);
                if (receiver.shouldShowFreshAd(IZPView.this)) {
                    if ("2".equals(adType)) {
                        SdkPlaceholder.showFullScreen(activity, productID, "IZP");
                    }
                    receiver.didShowFreshAd(IZPView.this);
                }
            }
        });
    }

    public void stopAdExchange() {
        stopped = true;
    }
}
