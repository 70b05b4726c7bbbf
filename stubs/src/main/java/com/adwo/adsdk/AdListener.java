/* Stand-in for the Adwo SDK's banner listener: only what AdwoAdapter calls. */
package com.adwo.adsdk;

public interface AdListener {
    void onFailedToReceiveAd(AdwoAdView view, ErrorCode errorCode);

    void onReceiveAd(AdwoAdView view);
}
