/* Stand-in for the WeiQian SDK's callback: only what WeiQianAdapter implements. */
package com.wqmobile.sdk.widget;

public interface WQCallback {
    void didFailReceiveAd();

    void didReceiveAd();
}
