/* Stand-in for the Domob SDK's ad listener (obfuscated name t): only what DomobAdapter calls. */
package cn.domob.android.ads;

public interface t {
    void onFailedToReceiveFreshAd(DomobAdView adView);

    void onLandingPageClose();

    void onLandingPageOpening();

    void onReceivedFreshAd(DomobAdView adView);
}
