/* Stand-in for the AirAd SDK's listener: only what AirAdAdapter implements. */
package com.mt.airad;

public interface AirADListener {
    void onAdBannerShown();

    void onAdContentClose();

    void onAdContentLoadFinished();

    void onAdContentShow();

    void onAdReceived();

    void onAdReceivedFailed(int errorCode);
}
