/*
 * Stand-in for the AppMedia SDK's banner: only what AppMediaAdapter calls. It requests its ad for
 * the aid given to AdManager when made (see standin.SdkPlaceholder).
 */
package cn.appmedia.ad.third;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class Banner extends FrameLayout {
    private ViewListener listener;

    public Banner(Activity activity) {
        super(activity);
        SdkPlaceholder.request(this, AdManager.aid, "AppMedia", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceiveAdSuccess(Banner.this);
                } else if (listener != null) {
                    listener.onReceiveAdFailed(Banner.this);
                }
            }
        });
    }

    public void setAdListener(ViewListener viewListener) {
        listener = viewListener;
    }
}
