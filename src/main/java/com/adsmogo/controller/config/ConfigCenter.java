/*
 * Holds the per-layout settings that the config loaders read: config name, ad type and country
 * code, which together identify a stored or cached config. It also keeps location strings, the
 * express-mode flag that RefreshTask uses to choose its chain, and the ration data the sources
 * fill. Fields are plain values behind accessors.
 */
package com.adsmogo.controller.config;

import com.adsmogo.stack.AdStack;

import java.util.Hashtable;

public class ConfigCenter {

    /**
     * Filled by config sources through setConfig; RefreshTask treats a non-zero size as a loaded
     * config.
     */
    public AdStack rationData = new AdStack();
    private String configName, countryCode, cityAndState, latitudeAndLongitude;
    private int adType, sdkType;
    private boolean expressMode;
    boolean configReady = false;
    private boolean sendingOfflineData;
    /**
     * Static, so every ConfigCenter shares it. OfflineConfigSource keys it by name, type and
     * country concatenated: name abc, type 128 and cn give abc128cn.
     */
    public static Hashtable<String, ConfigResult> configCache = new Hashtable<String, ConfigResult>();

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setExpressMode(boolean expressMode) {
        this.expressMode = expressMode;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setCityAndState(String cityAndState) {
        this.cityAndState = cityAndState;
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public String getCityAndState() {
        return cityAndState;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }


    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        this.latitudeAndLongitude = latitudeAndLongitude;
    }

    public boolean isExpressMode() {
        return expressMode;
    }

    public String getLatitudeAndLongitude() {
        return latitudeAndLongitude;
    }

    public int getSdkType() {
        return sdkType;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public boolean isSendingOfflineData() {
        return sendingOfflineData;
    }

    public void setSendingOfflineData(boolean sendingOfflineData) {
        this.sendingOfflineData = sendingOfflineData;
    }
}
