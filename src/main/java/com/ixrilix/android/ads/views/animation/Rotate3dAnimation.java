package com.ixrilix.android.ads.views.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its vertical axis through the pivot, with depth: moving away from the
 * viewer as it turns when receding is set, coming back towards the viewer otherwise.
 */
public class Rotate3dAnimation extends Animation {
    /**
     * The camera distance along z reached at the far end of the depth movement.
     */
    private static final float DEPTH = 300f;
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final boolean receding;
    private final Camera camera = new Camera();

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean receding) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.receding = receding;
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore keep one frame's translate and rotate from carrying into the next.
        camera.save();
        // When receding, z grows from 0 to 300 over the animation; otherwise it shrinks from 300
        // to 0. Halfway through, both give 150.
        camera.translate(0, 0, DEPTH * (receding ? time : 1 - time));
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * time);
        camera.getMatrix(matrix);
        camera.restore();
        // The pivot is moved to the origin before the camera transform and back after it, so the
        // turn happens about (centerX, centerY) and not the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
