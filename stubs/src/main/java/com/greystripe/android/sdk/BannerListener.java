/* Stand-in for the Greystripe SDK's banner listener: only what GreystripeAdapter calls. */
package com.greystripe.android.sdk;

public interface BannerListener {
    void onFailedToReceiveAd(BannerView view);

    void onReceivedAd(BannerView view);
}
