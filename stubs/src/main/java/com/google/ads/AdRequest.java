/* Stand-in for the AdMob SDK's ad request: only what GoogleAdMobAdsAdapter calls (obfuscated names). */
package com.google.ads;

import java.util.Set;

public class AdRequest {
    public enum Gender {
        MALE, FEMALE
    }

    /**
     * Only NO_FILL exists here; AdMob also reports invalid-request, network and internal errors.
     */
    public enum ErrorCode {
        NO_FILL
    }

    public AdRequest setGender(Gender gender) {
        return this;
    }

    /** Sets the keywords. */
    public AdRequest a(Set<String> keywords) {
        return this;
    }
}
