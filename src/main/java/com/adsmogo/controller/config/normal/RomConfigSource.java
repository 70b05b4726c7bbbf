/*
 * Reads the config saved on the device for the current app id, ad type and country, then calls
 * next synchronously on a hit as well as on a miss. A hit is applied to rationData and copied into
 * configCache before next runs. Everything after the read sits under the next check, so with no
 * next the stored config is read but neither applied nor cached.
 */
package com.adsmogo.controller.config.normal;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.util.ConfigStorage;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

/**
 * 本地化配置
 */
public class RomConfigSource extends ConfigSource {

	public RomConfigSource(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void startLoading() {
		if (this.layout == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRomSourceNormal refreshConfig adsMogoLayout is null");
		} else if (this.layout.configCenter == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRomSourceNormal refreshConfig configCenter is null");
		} else if (this.layout.configCenter.rationData == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRomSourceNormal refreshConfig configList is null");
		} else {
			Activity context = this.layout.activityReference.get();

			// A cleared activity ends loading without calling next.
			if (context == null) {
				Logger.info(SdkConstants.sdkTag,
						"AdsMogoConfigRomSourceNormal refreshConfig activity is null");
				return;
			}

			String currentAppId = this.layout.configCenter.getConfigName();
			int currentAdModel = this.layout.configCenter.getAdType();
			String countryCode = this.layout.configCenter.getCountryCode();
			// 从本地取得广告配置信息
			ConfigResult configData = ConfigStorage.getConfig(context,
					currentAppId, currentAdModel + "", countryCode);
			if (next != null) {
				if (configData == null) {
					Logger.info(SdkConstants.sdkTag, "rom is null");
					next.startLoading();
				} else {
					Logger.info(SdkConstants.sdkTag, "rom is no null");
					// Applying before next.startLoading matters because the server source reads
					// rationData. It sends this config's timestamp and, if the server returns
					// nothing, keeps this config instead of falling further.
					this.layout.configCenter.rationData.setConfig(configData);
					ConfigCenter.configCache.put(currentAppId + currentAdModel
							+ countryCode, configData);
					next.startLoading();
				}
			}
		}
	}
}
