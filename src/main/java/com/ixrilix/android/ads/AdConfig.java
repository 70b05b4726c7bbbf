package com.ixrilix.android.ads;

import android.os.Environment;

/** Where the SDK keeps its files and which servers it asks. */
public class AdConfig {
    /**
     * Fixed when the class loads; a storage path that changes later isn't seen. All the folders
     * below are under this one.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/ixrilix/";
    /** The banner images. */
    public static String imageDir = ROOT + "banner";
    /** The full-screen images. */
    public static String IMG_CACHE_DIR = ROOT + "fullscreen";
    /** The pre-downloaded videos. */
    public static String cacheDir = ROOT + "video";
    /** The ad server asked instead of the default one when IxriLixSettings.useConfiguredServer(). */
    public static String adServerUrl;
    /** How often the location is refreshed, in minutes (at least 15). */
    public static int lbsIntervalMinutes = 15;
    /** The debug log and server output files. */
    public static String logDir = ROOT + "logs";
    /** A "key:value" file that, when present, turns on debug and test mode (keys testurl, bannerAdSpaceId, videoPreAdSpaceId, fullScreenAdSpaceId). */
    public static String testConfigPath = ROOT + "test.cfg";
}
