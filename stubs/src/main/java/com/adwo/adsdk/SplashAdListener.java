/* Stand-in for the Adwo SDK's splash listener: only what AdwoAdapter calls. */
package com.adwo.adsdk;

public interface SplashAdListener {
    void onReceiveAd(FSAd ad);

    void onFailedToReceiveAd(ErrorCode errorCode);
}
