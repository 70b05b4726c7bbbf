/*
 * Completes the flip started by RandomViewAnimator. It rotates the view from -90 to 0 degrees
 * about the stored pivot over 750 ms with deceleration, and fill-after keeps the view at its
 * final, front-facing state.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.DecelerateInterpolator;

import com.ixrilix.android.ads.views.ContentView;

final class FlipBackRunnable implements Runnable {

    final FlipAnimationListener flipListener;
    private final ContentView view;
    private final float pivotX;
    private final float pivotY;

    FlipBackRunnable(FlipAnimationListener listener, float centerX, float centerY, ContentView view) {
    	flipListener = listener;
    	pivotX = centerX;
        pivotY = centerY;
        this.view = view;
    }

	@Override
    public final void run() {
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, false);
			rotation.setDuration(750);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(rotation);
    }

}
