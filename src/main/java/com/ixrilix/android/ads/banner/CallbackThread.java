package com.ixrilix.android.ads.banner;

/**
 * Each run makes a single call that passes this thread object back to its controller.
 */
final class CallbackThread extends Thread {

    final AdRequestController centralController;

    public boolean running = false;

    public CallbackThread(AdRequestController centralController) {
        this.centralController = centralController;
    }

    @Override
    public final void run() {
        // Hands over this instance so the controller can tell which callback thread finished.
        centralController.onSendThreadEnd(this);
    }
}
