/*
 * Maps an integer type to one entrance animation lasting 800 ms with accelerate-decelerate easing.
 * Type 3 slides the view down from above and type 4 slides it up from below, each starting 50
 * units away, scaled for density. Types 5 and 6 slide in from the left and from the right,
 * starting 320 scaled units away. Type 7 fades from 10% to full opacity. Any other type gets a
 * zero-length fade, so the view appears at full opacity at once.
 */
package com.adsmogo.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.adsmogo.util.DisplayUtil;

public class AnimationFactory {

    /**
     * Overwritten on every call. Callers use the returned object, not this field.
     */
    private Animation animation;

    public Animation createAnimation(int type, double density) {
        switch (type) {
            case 3:
                animation = new TranslateAnimation(0, 0, -DisplayUtil.scaleInt(50, density), 0);
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
            case 4:
                animation = new TranslateAnimation(0, 0, DisplayUtil.scaleInt(50, density), 0);
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
            case 5:
                animation = new TranslateAnimation(-DisplayUtil.scaleInt(320, density), 0, 0, 0);
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
            case 6:
                animation = new TranslateAnimation(DisplayUtil.scaleInt(320, density), 0, 0, 0);
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
            case 7:
                animation = new AlphaAnimation(0.1f, 1);
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
            default:
                animation = new AlphaAnimation(0.1f, 1);
                animation.setDuration(0);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;
        }
        return animation;
    }
}
