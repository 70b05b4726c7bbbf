package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixrilix.android.ads.GifMaterial;

/** Shows a full-screen image: a picture, or a GIF's frames in a loop. */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /** Stops and drops what is shown. */
    public void reset() {
        // A running animation is stopped before it is dropped, so its frames are no longer
        // scheduled.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
        setImageDrawable(null);
    }

    public void setMaterial(GifMaterial material) {
        AnimationDrawable frames = material.getFrames();
        setImageDrawable(frames);
        // Started after it is set, so the loop runs in this view from its first frame.
        frames.start();
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
