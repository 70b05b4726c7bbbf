package com.ixrilix.android.ads.banner;

/**
 * Each run makes a single call that passes this thread object back to its controller.
 */
final class CallbackThread extends Thread {

    final AdRequestController centralController;

    public boolean stopRequested = false;

    public CallbackThread(AdRequestController centralController) {
        this.centralController = centralController;
    }

    @Override
    public final void run() {
        // Hands over this instance so the loop can see when this thread is asked to stop.
        centralController.runReceiveLoop(this);
    }
}
