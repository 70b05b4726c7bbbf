/* Stand-in for the WinAd SDK's listener: only what WinAdAdapter implements. */
package com.winad.android.ads;

public interface ADListener {
    void onFailedToReceiveAd(AdView view);

    void onReceiveAd(AdView view);
}
