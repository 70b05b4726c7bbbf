/*
 * Handles the first half of a flip: when that quarter-turn ends, it posts a FlipBackRunnable with
 * the same pivot to the view, so the reverse rotation starts from the view's message queue rather
 * than inside the end callback.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;

import com.ixrilix.android.ads.views.ContentView;

final class FlipAnimationListener
	implements android.view.animation.Animation.AnimationListener {

	private final ContentView view;
	private final float pivotX;
	private final float pivotY;
	
    FlipAnimationListener(ContentView view, float centerX, float centerY) {
    	this.view = view;
        pivotX = centerX;
        pivotY = centerY;
    }

	@Override
    public final void onAnimationEnd(Animation animation) {
        view.post(new FlipBackRunnable(this, pivotX, pivotY, view));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
