package com.ixrilix.android.ads;

import android.content.Context;

/** The host's part in showing a full-screen or video ad it asked for. */
public interface AdListener2 {
    /**
     * The payload is untyped; the host must know which kind of ad it asked for to use it.
     */
    void showAd(Context context, Object payload);
}
