package com.adsmogo.ration;

/**
 * The config's "extra" part, as ConfigParser.parseExtra fills it. The field names are older than
 * their meanings: the comments give the config key each one holds.
 */
public class AdStyle {
    /** cycle_time, in seconds. */
    public int refreshSeconds;
    /** location_on: 1 geolocates before the audience report. */
    public int closeButtonType;
    /** transition: the AnimationFactory type. */
    public int maxLoadCount;
    /** improve_click. */
    public int gravity;
    /** closead_on. */
    public int fontStyle;
    /** adf. */
    public int orientation;
    /** timestamp of the config. */
    public String fontName;
    /** version: the host app's latest versionCode, -1 when none. */
    public int paddingLeft;
    /** sdkver: the lowest Android SDK for that version. */
    public int paddingTop;
    /** package: the host app's package name. */
    public String backgroundName;
    /** background_color_rgb red, green, blue and alpha * 255. */
    public int shadowX, shadowY, shadowRadius, bannerType;
    /** text_color_rgb red, green, blue and alpha * 255. */
    public int colorAlpha, colorRed, colorBlue, animationType;
}
