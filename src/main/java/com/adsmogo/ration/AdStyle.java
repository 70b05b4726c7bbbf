package com.adsmogo.ration;

/** The config's "extra" part, as ConfigParser.parseExtra fills it: the comments give the config key each field holds. */
public class AdStyle {
    /** cycle_time, in seconds. */
    public int refreshSeconds;
    /** location_on: 1 geolocates before the audience report. */
    public int locationOn;
    /** transition: the AnimationFactory type. */
    public int transition;
    /** improve_click. */
    public int improveClick;
    /** closead_on. */
    public int closeAdOn;
    /** adf. */
    public int adf;
    /** timestamp of the config. */
    public String timestamp;
    /** version: the host app's latest versionCode, -1 when none. */
    public int latestVersionCode;
    /** sdkver: the lowest Android SDK for that version. */
    public int minSdkVersion;
    /** package: the host app's package name. */
    public String packageName;
    /** background_color_rgb red, green, blue and alpha * 255. */
    public int backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha;
    /** text_color_rgb red, green, blue and alpha * 255. */
    public int textRed, textGreen, textBlue, textAlpha;
}
