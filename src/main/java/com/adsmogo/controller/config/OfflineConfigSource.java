/*
 * Last link of each chain built by RefreshTask. It loads a bundled asset named after the config
 * name with a .config suffix, picks the section for the ad type and country, and parses it with
 * ConfigParser. The result goes into the shared cache and the layout's ration data, and the
 * section is saved through ConfigStorage. Unlike its parent, startLoading reads the asset directly
 * with no host ping.
 */
package com.adsmogo.controller.config;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.ConfigStorage;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineConfigSource extends ConfigSource {
    public OfflineConfigSource(AdsMogoLayout layout) {
        super(layout);
    }

    /**
     * Type 128 selects a fullscreen section and any other type a banner section. A country code
     * equal to cn, ignoring case, picks the _cn variant and anything else the _en one, so type 1
     * with US reads banner_en. A missing section or a null country code lands in the catches and
     * nothing is stored.
     */
    private void applyConfig(String parseJson, int type, String key) {

        try {
            JSONObject jsonObject = new JSONObject(parseJson);

            JSONObject configJSON = null;
            String countryCode = layout.configCenter.getCountryCode();
            if (type == 128) {
                if (countryCode.equalsIgnoreCase("cn")) {
                    configJSON = jsonObject.getJSONObject("fullscreen_cn");
                } else {
                    configJSON = jsonObject.getJSONObject("fullscreen_en");
                }
            } else {
                if (countryCode.equalsIgnoreCase("cn")) {
                    configJSON = jsonObject.getJSONObject("banner_cn");
                } else {
                    configJSON = jsonObject.getJSONObject("banner_en");
                }
            }

            if (!TextUtils.isEmpty(configJSON.toString())) {
                ConfigResult configResult = ConfigParser.parseConfig(configJSON.toString(), countryCode);
                if (configResult != null) {
                    // Cached under name, type and country code joined, and made the layout's
                    // current config.
                    ConfigCenter.configCache.put(key + type + countryCode, configResult);
                    layout.configCenter.rationData.setConfig(configResult);
                }
                // The section is saved even when parseConfig returned null, for example with an
                // empty country code.
                Activity activity = layout.activityReference.get();
                if (activity == null) {
                    Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService getConfigData activity is null");
                } else {
                    ConfigStorage.saveConfig(activity, key, type + "", countryCode, configJSON.toString());
                }
            }
        } catch (JSONException e) {
            Logger.error(SdkConstants.sdkTag, "Unable to parse response from JSON. This may or may not be fatal.", e);
        } catch (NullPointerException e) {
            Logger.error(SdkConstants.sdkTag, "Unable to parse response from JSON. This may or may not be fatal.", e);
        }
    }

    /**
     * Reads the whole stream, ending each line with \n, then closes it. Returns null if reading or
     * closing fails.
     */
    public String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(SdkConstants.sdkTag, "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.error(SdkConstants.sdkTag, "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }
        return sb.toString();
    }

    @Override
    public void startLoading() {
        try {
            Logger.verbose(SdkConstants.sdkTag, "read Offline File");
            if (layout == null) {
                Logger.info(SdkConstants.sdkTag, "AdsMogoConfigSourceOfflineFile refreshConfig adsMogoLayout is null");
                return;
            }

            Activity activity = layout.activityReference.get();
            if (activity == null) {
                Logger.info(SdkConstants.sdkTag, "AdsMogoConfigSourceOfflineFile refreshConfig activity is null");
                return;
            }
            if (layout.configCenter == null) {
                Logger.info(SdkConstants.sdkTag, "AdsMogoConfigSourceOfflineFile refreshConfig configCenter is null");
                return;
            }

            String configName = layout.configCenter.getConfigName();
            int adType = layout.configCenter.getAdType();
            // A missing asset throws IOException, which is caught below and logged as no offline
            // file.
            InputStream in = activity.getAssets().open(configName + ".config");
            String data = readStream(in);
            applyConfig(data, adType, configName);
        } catch (IOException e) {
            Logger.verbose(SdkConstants.sdkTag, "No Offline File");
        }
    }
}
