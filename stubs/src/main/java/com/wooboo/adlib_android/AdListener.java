/* Stand-in for the Wooboo SDK's listener: only what WoobooAdapter implements. */
package com.wooboo.adlib_android;

public interface AdListener {
    void onFailedToReceiveAd(Object ad);

    void onPlayFinish();

    void onReceiveAd(Object ad);
}
