/*
 * Serves the current config from the shared static ConfigCenter.configCache, keyed by app id, ad
 * type and country code joined as text, so "abc", 1 and "cn" give "abc1cn". A hit is applied to
 * rationData. A miss hands loading to next, the following source in the chain.
 */
package com.adsmogo.controller.config.fast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

/**
 * 获取缓存内数据的类
 */
public class RamConfigFastSource extends ConfigSource {

	public RamConfigFastSource(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void startLoading() {
		if (this.layout == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout is null");
		} else if (this.layout.configCenter == null) {
			Logger.info(SdkConstants.sdkTag,
					"AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout.configCenter is null");
		} else {
			ConfigResult configResult = null;
			if (ConfigCenter.configCache.size() > 0) {
				Logger.info(SdkConstants.sdkTag, "ramConfig size > 0");
				String currentAppId = this.layout.configCenter.getConfigName();
				int currentAdModel = this.layout.configCenter.getAdType();
				String countryCode = this.layout.configCenter.getCountryCode();
				//取得配置数据
				configResult = ConfigCenter.configCache.get(currentAppId
						+ currentAdModel + countryCode);
			}
			// With a hit but no rationData, nothing is applied and next is not called, so loading
			// stops here.
			if (configResult == null) {
				Logger.info(SdkConstants.sdkTag, "ram is null");
				if (next != null) {
					//继续执行下一个配置
					next.startLoading();
				}
			}else {
				Logger.info(SdkConstants.sdkTag, "ram is not null");
				
				if (this.layout.configCenter.rationData != null) {
					this.layout.configCenter.rationData.setConfig(configResult);
					// With next cleared, later calls on this instance end here, even when the
					// cache misses.
					next=null;
				}
			}
		}
	}
}
