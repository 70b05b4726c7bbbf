/*
 * Fades the content from transparent to opaque over one second. Each call starts a new animation
 * on the view.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AlphaAnimation;

import com.ixrilix.android.ads.views.ContentView;

/** Fades the content in. */
public class FadeContentEffect {
    private final ContentView view;

    public FadeContentEffect(ContentView view) {
        this.view = view;
    }

    public void play() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(1000);
        view.startAnimation(fade);
    }
}
