/*
 * Looks up the shared configCache by app id, ad type and country code. A miss passes loading to
 * next. A hit is applied to rationData and ends loading, because next is not called, though it
 * stays set. Nothing is logged when the layout or its ConfigCenter is null.
 */
package com.adsmogo.controller.config.normal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

/**
 * 获取缓存内数据的类
 */
public class RamConfigSource extends ConfigSource {

	public RamConfigSource(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void startLoading() {
		if (this.layout != null && this.layout.configCenter != null) {
			ConfigResult configResult = null;
			// An empty cache skips the key lookup and counts as a miss.
			if (ConfigCenter.configCache.size() > 0) {
				String currentAppId = this.layout.configCenter.getConfigName();
				int currentAdModel = this.layout.configCenter.getAdType();
				String countryCode = this.layout.configCenter.getCountryCode();
				configResult = ConfigCenter.configCache.get(currentAppId
						+ currentAdModel + countryCode);
			}
			if (configResult == null) {
				Logger.info(SdkConstants.sdkTag, "ram is null");
				if (next != null) {
					next.startLoading();
				}
			}else {
				Logger.info(SdkConstants.sdkTag, "ram is no null");
				if (this.layout.configCenter.rationData != null) {
					this.layout.configCenter.rationData.setConfig(configResult);
				}
			}
		}
		
	}
}
