package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoController;
import com.adsmogo.controller.callback.AdsMogoCoreListener;
import com.adsmogo.controller.stats.AdCountData;
import com.adsmogo.ration.SortableAd;

import java.lang.ref.WeakReference;

/**
 * The base of the adapters that show one network's ads: the core creates one per request on the UI
 * thread, sets the listener, core and count data, and calls handle().
 */
public abstract class AdsMogoAdapter {
    /** How long startTimer() waits before requestTimeOut(). */
    static final long REQUEST_TIMEOUT_MS = 15000;

    /**
     * Held weakly so a pending timer or adapter does not keep the layout and its activity alive;
     * once the layout is gone, the timer calls do nothing.
     */
    WeakReference<AdsMogoLayout> adMogoLayoutReference;
    public WeakReference<AdsMogoController> adsMogoCoreReference;
    public AdsMogoCoreListener adsMogoCoreListener;
    /** The request, impression and blank counts of the current rotation. */
    public AdCountData ribData;
    private final SortableAd ration;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoLayout layout, SortableAd ration) {
        this.adMogoLayoutReference = new WeakReference<AdsMogoLayout>(layout);
        this.ration = ration;
    }

    public SortableAd getRation() {
        return ration;
    }

    /** Starts the request timer: requestTimeOut() runs on the UI thread unless shutdownTimer() comes first. */
    void startTimer() {
        AdsMogoLayout layout = adMogoLayoutReference.get();
        if (layout != null) {
            layout.handler.postDelayed(timeout, REQUEST_TIMEOUT_MS);
        }
    }

    void shutdownTimer() {
        AdsMogoLayout layout = adMogoLayoutReference.get();
        if (layout != null) {
            layout.handler.removeCallbacks(timeout);
        }
    }

    /** The request took too long: reported as a failure. */
    public void requestTimeOut() {
        // Cancels the posted timeout first, so a timeout reported from elsewhere does not fire a
        // second time later.
        shutdownTimer();
        if (adsMogoCoreListener != null) {
            adsMogoCoreListener.requestAdFail(null);
            // Cleared after the first report, so any later timeout reports no second failure.
            adsMogoCoreListener = null;
        }
    }

    /** Drops what the adapter keeps of its last ad. */
    public void clearCache() {
    }

    public abstract void handle();

    public abstract void finish();

    /** Handles a touch on the ad; returns the ration to count the click for, or null. */
    public abstract SortableAd click();
}
