package com.adsmogo.ration;

import android.graphics.drawable.Drawable;

import java.util.List;

/** A house ad from the mediation's own server, as PublicCustomAdapter reads it: the comments give the reply's key. */
public class AdData {
    /** ad_type: 1 banner image, 2 icon and text, 6 HTML, 7 GIF. */
    public int adType;
    /** cid. */
    public String cid;
    /** img_url. */
    public String imageUrl;
    /** AppIcon. */
    public String iconUrl;
    /** AppName. */
    public String appName;
    /** redirect_url: the click's link. */
    public String link;
    /** AppDes. */
    public String appDescription;
    /** ad_text. */
    public String adText;
    /** link_type: 1 web page, 2 download, 4 video, 5 audio. */
    public int linkType;
    /** launch_type: 2 downloads at once, else a download dialog. */
    public int launchType;
    /** AppImage: screenshot URLs. */
    public List appImages;
    /** al: 1 reports the app's install. */
    public int reportInstall;
    /** pn: the app's package name. */
    public String packageName;
    /** The fetched img_url. */
    public Drawable image;
    /** The fetched AppIcon. */
    public Drawable appIcon;
}
