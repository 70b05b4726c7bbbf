/*
 * Holds one parsed configuration: the display style from the extra object, the ration list and the
 * country code it was parsed for. ConfigParser.parseConfig fills it, and extra or rations may stay
 * null when parsing fails.
 */
package com.adsmogo.controller.config;

import com.adsmogo.ration.AdStyle;

import java.util.ArrayList;

public class ConfigResult {
    private AdStyle extra = null;
    private ArrayList rations;
    private String countryCode;

    public AdStyle getExtra() {
        return extra;
    }

    public void setExtra(AdStyle extra) {
        this.extra = extra;
    }

    public void setRations(ArrayList rations) {
        this.rations = rations;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList getRations() {
        return rations;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
