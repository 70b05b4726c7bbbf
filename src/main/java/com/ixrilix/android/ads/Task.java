package com.ixrilix.android.ads;

/** Work that AdTaskRunner runs off the UI thread. */
public interface Task {
    /**
     * Runs off the UI thread, so it must not touch views.
     */
    Object execute();
}
