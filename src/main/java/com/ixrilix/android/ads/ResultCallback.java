package com.ixrilix.android.ads;

/** Takes a Task's result on the UI thread. */
public interface ResultCallback {
    /**
     * Called on the UI thread, so it may touch views.
     */
    void onResult(Object result);
}
