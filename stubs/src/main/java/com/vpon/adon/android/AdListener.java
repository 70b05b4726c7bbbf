/* Stand-in for the Vpon SDK's listener: only what VponCNAdapter implements (its spelling kept). */
package com.vpon.adon.android;

public interface AdListener {
    void onFailedToRecevieAd(AdView view);

    void onRecevieAd(AdView view);
}
