package com.ixrilix.android.ads.views.animation;

/** The axis a ShakeAnimation moves along. */
public enum ShakeDirection {
    /**
     * Any value other than EHorizontal moves the view vertically.
     */
    EHorizontal, EVertical
}
