package com.adsmogo.ration;

import android.graphics.drawable.Drawable;

/** A Casee ad: its banner image (adurl), the link it opens (url) and the fetched image. */
public class AdItem {
    private final String imageUrl;
    private final String link;
    /**
     * Null until setIcon stores the fetched image.
     */
    private Drawable icon;

    /**
     * Only adurl and url are kept; adid, adname and ulogo are taken but not stored.
     */
    public AdItem(String adid, String adurl, String adname, String url, String ulogo) {
        this.imageUrl = adurl;
        this.link = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
