package com.ixrilix.android.ads;

/** The creative of an ad: none, text, JPG, PNG, GIF, an HTML5 page or an inner HTML5 page. */
public enum AdType {
    /**
     * The declaration order fixes ordinal(); reordering changes it.
     */
    EAdNONE, EAdTXT, EAdJPG, EAdPNG, EAdGIF, EAdHTML5, EAdIHTML5
}
