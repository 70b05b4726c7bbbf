/*
 * Slides the content in from one view-width to the right, decelerating over 750 ms.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.ixrilix.android.ads.views.ContentView;

/** Slides the content in from the right. */
public class SlideContentEffect {
    private final ContentView view;

    public SlideContentEffect(ContentView view) {
        this.view = view;
    }

    public void play() {
        // Before layout the view's width is 0, so the screen width is used. This makes the content
        // still start fully off to the right.
        int width = view.getWidth() != 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        TranslateAnimation slide = new TranslateAnimation(width, 0, 0, 0);
        slide.setDuration(750);
        slide.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(slide);
    }
}
