package com.ixrilix.android.ads;

import com.ixrilix.android.ads.views.AdView;

/** What the SDK tells its host about banner, full-screen and video ads. */
public interface AdEventListener {
    /**
     * Banner events carry the AdView; the full-screen and video events carry nothing.
     */
    void onReceiveAd(AdView view);

    void onRefreshAd(AdView view);

    void onFailedToReceiveAd(AdView view);

    void onFailedToRefreshAd(AdView view);

    /** The SMS button was pressed; the message is "SMS:<text> To:<number>". */
    boolean onRecvSms(AdView view, String message);

    void onReceiveFullScreenAd();

    void onFailedToReceiveFullScreenAd();

    void onDisplayFullScreenAd();

    void onStartFullScreenLandPage();

    void onEndFullScreenLandpage();

    void onReceiveVideoAd();

    void onFailedToReceiveVideoAd();

    void onPlayVideoAd();

    void onFailedToPlayVideoAd();
}
