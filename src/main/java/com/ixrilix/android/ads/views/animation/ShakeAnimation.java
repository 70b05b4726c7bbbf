/*
 * Moves the view along one axis, interpolating linearly between neighbouring offsets.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Moves the view along one axis through the given offsets, evenly spaced over the duration. */
public class ShakeAnimation extends Animation {
    private final ShakeDirection direction;
    private final int[] offsets;

    public ShakeAnimation(ShakeDirection direction, int[] offsets) {
        this.direction = direction;
        this.offsets = offsets;
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        // Example with offsets {0, 10, -10, 0}. At time 0.5 the position is 1.5 and from is 1,
        // giving 10 + (-20 × 0.5) = 0. At time 1.0 the min keeps from at 2, giving the last
        // offset. At least two offsets are needed.
        float position = time * (offsets.length - 1);
        int from = Math.min((int) position, offsets.length - 2);
        float offset = offsets[from] + (offsets[from + 1] - offsets[from]) * (position - from);
        if (direction == ShakeDirection.EHorizontal) {
            t.getMatrix().setTranslate(offset, 0);
        } else {
            t.getMatrix().setTranslate(0, offset);
        }
    }
}
