package com.ixrilix.android.ads.views;

/** Told when a full-screen creative is on screen. */
public interface DisplayCallback {
    void onDisplayed();
}
