/*
 * Turns configuration JSON into a ConfigResult. parseConfig reads the top-level object and passes
 * its extra object to parseExtra for display settings and its rations array to parseRations for
 * the ad network list. Errors are logged rather than thrown, so a partly parsed result can still
 * come back.
 */
package com.adsmogo.controller.config;

import android.text.TextUtils;

import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * The first four keys are required: a missing or non-integer one jumps to the outer catch and
     * skips every later field, which keeps its AdStyle default. Each optional key has its own
     * catch and fallback value.
     */
    public static AdStyle parseExtra(JSONObject extra) {
        AdStyle extraObject = new AdStyle();
        try {
            extraObject.refreshSeconds = extra.getInt("cycle_time");
            extraObject.locationOn = extra.getInt("location_on");
            extraObject.transition = extra.getInt("transition");
            extraObject.improveClick = extra.getInt("improve_click");
            try {
                extraObject.closeAdOn = extra.getInt("closead_on");
            } catch (Exception e) {
                extraObject.closeAdOn = 0;
            }
            try {
                extraObject.adf = extra.getInt("adf");
            } catch (Exception e) {
                extraObject.adf = 0;
            }
            try {
                extraObject.timestamp = extra.getString("timestamp");
            } catch (Exception e) {
                extraObject.timestamp = "";
            }
            // version must be numeric text. Empty text gives -1, and a missing key or text such as
            // 1.2 throws and also gives -1.
            try {
                if (TextUtils.isEmpty(extra.getString("version"))) {
                    extraObject.latestVersionCode = -1;
                } else {
                    extraObject.latestVersionCode = Integer.valueOf(extra.getString("version"));
                }

            } catch (Exception e) {
                extraObject.latestVersionCode = -1;
            }
            try {
                if (TextUtils.isEmpty(extra.getString("sdkver"))) {
                    extraObject.minSdkVersion = 0;
                } else {
                    extraObject.minSdkVersion = Integer.valueOf(extra.getString("sdkver"));
                }

            } catch (Exception e) {
                extraObject.minSdkVersion = 0;
            }
            try {
                extraObject.packageName = extra.getString("package");
            } catch (Exception e) {
                extraObject.packageName = "";
            }

            JSONObject r = extra.getJSONObject("background_color_rgb");
            extraObject.backgroundRed = r.getInt("red");
            extraObject.backgroundGreen = r.getInt("green");
            extraObject.backgroundBlue = r.getInt("blue");
            // alpha is multiplied by 255, so 1 gives 255 and 0 gives 0; the text colour below is
            // treated the same way.
            extraObject.backgroundAlpha = r.getInt("alpha") * 255;

            r = extra.getJSONObject("text_color_rgb");
            extraObject.textRed = r.getInt("red");
            extraObject.textGreen = r.getInt("green");
            extraObject.textBlue = r.getInt("blue");
            extraObject.textAlpha = r.getInt("alpha") * 255;
        } catch (JSONException e) {
            Logger.error(SdkConstants.sdkTag, "Exception in parsing config.extra JSON. This may or may not be fatal.", e);
        }
        return extraObject;
    }

    /**
     * Returns null only when json or countryCode is empty. If the extra or rations key is missing
     * or malformed, the catch leaves the unparsed parts null, so getExtra or getRations on the
     * result may be null.
     */
    public static ConfigResult parseConfig(String parseJson, String countryCode) {
        if (TextUtils.isEmpty(parseJson) || TextUtils.isEmpty(countryCode)) {
            Logger.info(SdkConstants.sdkTag, "parseConfigurationString json or countryCode is null");
            return null;
        }

        ConfigResult result = new ConfigResult();
        ArrayList<SortableAd> sortRations = null;
        AdStyle configExtra = null;
        try {
            Logger.info(SdkConstants.sdkTag, "parseJson is :" + parseJson + " /n countryCode is :" + countryCode);
            JSONObject jsonObject = new JSONObject(parseJson);
            configExtra = parseExtra(jsonObject.getJSONObject("extra"));
            sortRations = parseRations(jsonObject.getJSONArray("rations"));
        } catch (JSONException e) {
            Logger.error(SdkConstants.sdkTag, "Unable to parse response from JSON. This may or may not be fatal.", e);
        } catch (NullPointerException e) {
            Logger.error(SdkConstants.sdkTag, "Unable to parse response from JSON. This may or may not be fatal.", e);
        }

        result.setExtra(configExtra);
        result.setRations(sortRations);
        result.setCountryCode(countryCode);
        return result;
    }

    /**
     * Every ration needs all seven keys. A JSONException on any entry ends the loop but keeps the
     * rations parsed before it, and the list is then sorted by SortableAd's natural ordering.
     */
    public static ArrayList<SortableAd> parseRations(JSONArray rations) {

        ArrayList<SortableAd> result = new ArrayList<SortableAd>();

        try {
            for (int i = 0; i < rations.length(); i++) {
                JSONObject r = rations.getJSONObject(i);
                if (r != null) {
                    SortableAd sortableAd = new SortableAd();
                    sortableAd.nid = r.getString("nid");
                    sortableAd.type = r.getInt("type");// 广告类型
                    sortableAd.networkName = r.getString("nname");
                    sortableAd.weight = r.getInt("weight");// 权重
                    sortableAd.priority = r.getInt("priority");// 优先级
                    // Any non-zero testmodel value, not just 1, turns test mode on.
                    sortableAd.testMode = (r.getInt("testmodel") == 0 ? false : true);
                    sortableAd.key = r.getString("key");
                    result.add(sortableAd);
                }
            }
        } catch (JSONException e) {
            Logger.error(SdkConstants.sdkTag, "JSONException in parsing config.rations JSON. This may or may not be fatal.", e);
        }

        Collections.sort(result);
        return result;
    }
}
