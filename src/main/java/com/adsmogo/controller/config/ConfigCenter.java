package com.adsmogo.controller.config;

import com.adsmogo.stack.AdStack;

import java.util.Hashtable;

public class ConfigCenter {

    public AdStack rationData = new AdStack();
    private String configName, countryCode, adTag, subKey;
    private int adType, sdkType;
    private boolean expressModel;
    boolean configReady = false;
    private boolean sendingOfflineData;
    public static Hashtable<String, ConfigResult> configCache = new Hashtable<String, ConfigResult>();

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setExpressModel(boolean expressModel) {
        this.expressModel = expressModel;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }


    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public boolean isExpressModel() {
        return expressModel;
    }

    public String getSubKey() {
        return subKey;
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
