/* Stand-in for the SmartMAD SDK's listener: only what SmartMADAdapter implements. */
package com.madhouse.android.ads;

public interface AdListener {
    /** status 1: an ad was received. */
    void onAdEvent(AdView view, int status);

    void onAdFullScreenStatus(boolean shown);
}
