package com.adsmogo.ration;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A house ad from the mediation's own server, as PublicCustomAdapter reads it. The field names
 * are older than their meanings: the comments give the reply's key.
 */
public class AdData {
    /** ad_type: 1 banner image, 2 icon and text, 6 HTML, 7 GIF. */
    public int priority;
    /** cid. */
    public String name;
    /** img_url. */
    public String imageUrl;
    /** AppIcon. */
    public String url;
    /** AppName. */
    public String text;
    /** redirect_url: the click's link. */
    public String hint;
    /** AppDes. */
    public String label;
    /** ad_text. */
    public String status;
    /** link_type: 1 web page, 2 download, 4 video, 5 audio. */
    public int width;
    /** launch_type: 2 downloads at once, else a download dialog. */
    public int height;
    /** AppImage: screenshot URLs. */
    public List items;
    /** al: 1 reports the app's install. */
    public int count;
    /** pn: the app's package name. */
    public String extra;
    /** The fetched img_url. */
    public Drawable icon;
    /** The fetched AppIcon. */
    public Drawable banner;
}
