/*
 * Fetches the config from the server through ConfigCallService on the calling thread, passing the
 * timestamp of the config in rationData, or "" when none is held. A non-null result is cached
 * under the app id, ad type and country key and applied to rationData. A null result moves loading
 * to next only while rationData is empty.
 */
package com.adsmogo.controller.config.normal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCallService;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

/**
 * 从服务器取得配置的类
 */
public class ServiceConfigSource extends ConfigSource {

	public ServiceConfigSource(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void startLoading() {
		if (this.layout == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigServiceSource refreshConfig adsMogoLayout is null");
		} else if (this.layout.configCenter == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigServiceSource refreshConfig configCenter is null");
		} else if (this.layout.configCenter.rationData == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigServiceSource refreshConfig configList is null");
		} else {
			String timeStamp = "";
			// 如果本地有数据，那么记录当前广告配置文件的时间戳
			if (this.layout.configCenter.rationData.size() > 0) {
				AdStyle adNetConfig = this.layout.configCenter.rationData.getCurrentConfig()
						.getExtra();
				// A current config with no AdStyle extra leaves the timestamp "", the same as
				// having no local data.
				if (adNetConfig != null) {
					timeStamp = adNetConfig.timestamp;
				}
			}
			Logger.info(SdkConstants.sdkTag, "Config timeStamp is :" + timeStamp);
			
			// 访问服务器
			ConfigCallService configCallService = new ConfigCallService(this.layout, timeStamp);
			// fetchConfig returns the result directly, so loading waits for the server reply
			// before anything is applied.
			ConfigResult configResult = configCallService.fetchConfig();
			//获的网络数据
			if (configResult != null) {
				Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService configData is not null");
				
				//写入内存中
				String currentAppId = this.layout.configCenter.getConfigName();
				int currentAdModel = this.layout.configCenter.getAdType();
				String countryCode = this.layout.configCenter.getCountryCode();
				// The RAM source reads this same key, so its next lookup returns this result and
				// ends loading without a server call.
				ConfigCenter.configCache.put(currentAppId + currentAdModel
						+ countryCode, configResult);
				//更新缓存内数据
				this.layout.configCenter.rationData.setConfig(configResult);					
			}else {
				Logger.info(SdkConstants.sdkTag, "AdsMogoConfigCallService configData is null");
				//本地无数据
				if (this.layout.configCenter.rationData.size() <= 0) {
					next.startLoading();
				}
			}
		}
	}
}
