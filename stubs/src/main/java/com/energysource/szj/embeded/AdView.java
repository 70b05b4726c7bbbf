/* Stand-in for the AdTouch SDK's ad view: only what AdTouchAdapter calls. AdManager fills it. */
package com.energysource.szj.embeded;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Activity activity, int type) {
        super(activity);
        AdManager.views.add(this);
    }
}
