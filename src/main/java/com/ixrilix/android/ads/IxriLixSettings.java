package com.ixrilix.android.ads;

import android.location.LocationManager;

/**
 * The SDK's settings. The user's details go into the ad requests: the user id as "ua", the city
 * as "ct", the region as "an", the country and phone number among the "ma" profile values.
 */
public class IxriLixSettings {
    public static String mobileNetworkCode = "";
    /** Set when the app may read the location; the location is then looked up and sent. */
    public static LocationManager locationManager;
    /**
     * Seconds; refreshInterval starts from this value.
     */
    public static int defaultRefreshInterval = 30;
    /** The refresh interval that means "no refresh". */
    public static int refreshOff = -1;
    /** Seconds between banner refreshes. */
    public static int refreshInterval = defaultRefreshInterval;
    /** Set by setRefreshInterval: the server's refresh time no longer overrides it. */
    public static boolean refreshLocked;
    /**
     * Checked by AdView on each new ad, so a change takes effect with the next creative.
     */
    public static boolean animationEnabled = true;

    private static boolean debugMode;
    private static boolean testMode;
    private static boolean testServer;
    private static int animationStyle;
    private static int logoResource;
    /**
     * These start empty, not null, so each getter returns "" until its setter is called; setters
     * store whatever they are given, null included.
     */
    private static String bannerAdSpaceId = "";
    private static String videoPreAdSpaceId = "";
    private static String fullScreenAdSpaceId = "";
    private static String userId = "";
    private static String country = "";
    private static String city = "";
    private static String region = "";
    private static String phoneNumber = "";

    /** Debug mode writes the FileLogger files. */
    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Test mode sends the ad requests to AdConfig.adServerUrl. */
    public static void setTestMode(boolean on) {
        testMode = on;
    }

    public static boolean useConfiguredServer() {
        return testMode;
    }

    /** Whether the LBS test server is asked; nothing turns it on. */
    public static boolean isTestServer() {
        return testServer;
    }

    /**
     * There is no separate LBS switch: it is on exactly while locationManager is set.
     */
    public static boolean isLbsEnabled() {
        return locationManager != null;
    }

    /**
     * Not range-checked. Even refreshOff (-1) is locked, so a refresh time from the server cannot
     * turn refresh back on.
     */
    public static void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
        refreshLocked = true;
    }

    public static void setBannerAdSpaceId(String id) {
        bannerAdSpaceId = id;
    }

    public static void setVideoPreAdSpaceId(String id) {
        videoPreAdSpaceId = id;
    }

    public static void setFullScreenAdSpaceId(String id) {
        fullScreenAdSpaceId = id;
    }

    /**
     * Each Params getter returns the space id stored by its setter, unchanged.
     */
    public static String getSpaceParams() {
        return bannerAdSpaceId;
    }

    public static String getFullScreenAdSpaceParams() {
        return fullScreenAdSpaceId;
    }

    public static String getVideoAdSpaceParams() {
        return videoPreAdSpaceId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setCountry(String name) {
        country = name;
    }

    public static void setCity(String name) {
        city = name;
    }

    public static void setRegion(String name) {
        region = name;
    }

    public static void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    public static String getUaParam() {
        return userId;
    }

    public static String getCtParam() {
        return city;
    }

    public static String getAnParam() {
        return region;
    }

    /**
     * The profile values, in order, are the country, the phone number, then always "".
     */
    public static String getProfileValue() {
        return country;
    }

    public static String getSecondProfileValue() {
        return phoneNumber;
    }

    public static String getThirdProfileValue() {
        return "";
    }

    /**
     * Gender cannot be set; it is always EUnknown.
     */
    public static Gender getGender() {
        return Gender.EUnknown;
    }

    public static void setLogoResource(int resource) {
        logoResource = resource;
    }

    /** Which entrance effects play (1 flip, 2 horizontal shake, 4 vertical shake, 8 fade, 16 slide; 0 or less: all). */
    public static void setAnimationStyle(int mask) {
        animationStyle = mask;
    }

    /**
     * Defaults to 0, so every effect plays until a mask is set. For example, 9 plays only flip and
     * fade.
     */
    public static int getEffectMask() {
        return animationStyle;
    }

    public static void setAnimationEnabled(boolean on) {
        animationEnabled = on;
    }
}
