/* Stand-in for the AdMob SDK's ad sizes (obfuscated names): b is the banner. */
package com.google.ads;

public class AdSize {
    public static final AdSize b = new AdSize();
}
