/*
 * Stand-in for the Domob SDK's ad view: only the members DomobAdapter calls. m() requests an ad
 * and reports to the listener set with a(t) (see standin.SdkPlaceholder).
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.SdkPlaceholder;

public class DomobAdView extends FrameLayout {
    private final String publisherId;
    private t listener;

    public DomobAdView(Activity activity, String publisherId, String size) {
        super(activity);
        this.publisherId = publisherId;
    }

    /** Sets the listener. */
    public void a(t listener) {
        this.listener = listener;
    }

    /** Sets the user's gender. */
    public void b(String gender) {
    }

    /** Sets the user's birthday. */
    public void c(String birthday) {
    }

    /** Sets the user's city. */
    public void d(String city) {
    }

    /** Requests an ad. */
    public void m() {
        SdkPlaceholder.request(this, publisherId, "Domob", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                if (listener != null && filled) {
                    listener.onReceivedFreshAd(DomobAdView.this);
                } else if (listener != null) {
                    listener.onFailedToReceiveFreshAd(DomobAdView.this);
                }
            }
        });
    }
}
