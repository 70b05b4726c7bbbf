package com.ixrilix.android.ads;

import android.os.Handler;
import android.os.Looper;

/** Runs a Task on its own thread and hands its result to a ResultCallback on the UI thread. */
public class AdTaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void run(final Task task, final ResultCallback callback) {
        // A new thread per task, with no pool. An exception in execute ends that thread, and the
        // callback then never runs.
        new Thread() {
            @Override
            public void run() {
                final Object result = task.execute();
                // Posted to the main looper, so the callback may touch views.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }
}
