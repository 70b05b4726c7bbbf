/*
 * Fetches an ad configuration over HTTP for one layout, trying the config-server domain suffixes
 * in a random order. The constructor shuffles the suffixes and builds a URL template from the
 * layout's configCenter, so both must be set before construction. fetchConfig builds one URL per
 * suffix through buildUrl and stops at the first non-empty reply. It then queues offline stats
 * sending, stores the raw JSON through ConfigStorage and hands it to ConfigParser.
 */
package com.adsmogo.controller.config;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.ConfigFetcher;
import com.adsmogo.controller.stats.OfflineDataSender;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.ConfigStorage;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ConfigCallService {
    AdsMogoLayout layout;
    String urlTemplate;
    String timestamp;
    ArrayList domainSuffixes = new ArrayList();

    public ConfigCallService(AdsMogoLayout layout, String timestamp) {
        this.layout = layout;
        this.timestamp = timestamp;
        ArrayList tempDomainList = (ArrayList) AdsConfig.getDomainSuffixes().clone();
        Random rnd = new Random();

        // The suffixes end up in a random order: each pass removes a random remaining suffix from
        // the copy and appends it. With three suffixes, the first pick is among 3, the next among
        // 2, and the last is forced. Working on a clone leaves the AdsConfig list untouched.
        while (tempDomainList.size() > 0) { //do domain shuffle
            int indexToMove = Math.abs(rnd.nextInt()) % tempDomainList.size();
            domainSuffixes.add(tempDomainList.remove(indexToMove));
        }

        String domainPrefix = AdsConfig.getDomainPrefix();
        String infoPath = String.format(AdsConfig.getInfoPath, layout.configCenter.getConfigName(), 295, layout.configCenter.getAdType(), layout.configCenter.getCountryCode());
        // The literal %s is left for buildUrl to fill, so the host reads cfg., then the prefix,
        // then the chosen suffix, followed by infoPath.
        urlTemplate = "http://cfg." + domainPrefix + "%s" + infoPath;
    }

    private String buildUrl(int domainIndex, String timestamp) {
        String domainSuffix = (String) domainSuffixes.get(domainIndex);
        String url = String.format(urlTemplate, domainSuffix);
        if (!TextUtils.isEmpty(timestamp)) {
            url += "&timestamp=" + this.timestamp.replace(" ", "%20");
        }

        return url;
    }

    /**
     * Returns the parsed config from the first domain that answers with real content. Returns null
     * when the layout or its config center is missing, when every domain gives an empty reply, or
     * when a server sends the empty marker.
     */
    public ConfigResult fetchConfig() {
        if (layout == null) {
            Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService getConfigData adsMogoLayout is null");
            return null;
        }

        if (layout.configCenter == null) {
            Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService getConfigData configCenter is null");
            return null;
        }
        ConfigFetcher fetcher = new ConfigFetcher();
        Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService domainSuffixes size is:" + domainSuffixes.size());
        for (int i = 0; i < this.domainSuffixes.size(); i++) {
            String url = buildUrl(i, this.timestamp);
            Logger.info(SdkConstants.sdkTag, "getConfigData url is :" + url);
            String parseJson = fetcher.fetch(url);
            Logger.info(SdkConstants.sdkTag, "getConfigData is :" + parseJson);
            if (!TextUtils.isEmpty(parseJson)) {
                Logger.info(SdkConstants.sdkTag, "getConfigData is not null");
                layout.scheduler.schedule(new OfflineDataSender(layout), 0, TimeUnit.SECONDS);
                // Newlines are stripped before comparing, so ["empty"] split over lines still
                // matches. The marker breaks out of the loop with a null result instead of trying
                // the remaining domains.
                if (!parseJson.replace("\n", "").equals("[\"empty\"]")) {
                    Logger.info(SdkConstants.sdkTag, "getConfigData is no Empty");
                    Activity activity = layout.activityReference.get();
                    // Without a live activity the JSON is not stored, but it is still parsed and
                    // returned below.
                    if (activity == null) {
                        Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService getConfigData activity is null");
                    } else {
                        String name = layout.configCenter.getConfigName();
                        int type = layout.configCenter.getAdType();
                        String countryCode = layout.configCenter.getCountryCode();
                        ConfigStorage.saveConfig(activity, name, type + "", countryCode, parseJson);
                    }

                    return ConfigParser.parseConfig(parseJson, layout.configCenter.getCountryCode());
                }
                Logger.info(SdkConstants.sdkTag, "getConfigData is Empty");
                break;
            }
        }
        return null;
    }
}
