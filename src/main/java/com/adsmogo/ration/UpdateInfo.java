package com.adsmogo.ration;

/** A newer version of the host app, from AppVersion.ashx. */
public class UpdateInfo {
    /**
     * verNum is 0 and the strings are null until filled.
     */
    public int verNum;
    public String packageName;
    public String description;
    public String url;
    public String verName;
    public String date;
    public String appName;
}
