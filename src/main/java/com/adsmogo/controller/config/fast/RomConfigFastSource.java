/*
 * Loads the config saved on the device through ConfigStorage for the current app id, ad type and
 * country. On a miss it calls next directly. On a hit it applies the config and copies it into
 * configCache under the key the RAM sources read. It then schedules a ServiceCallTask with no
 * delay on the layout's scheduler, so the next source runs there while the stored config is
 * already in use.
 */
package com.adsmogo.controller.config.fast;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.util.ConfigStorage;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.concurrent.TimeUnit;

/**
 * 本地化配置
 */
public class RomConfigFastSource extends ConfigSource {

	public RomConfigFastSource(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void startLoading() {
		if (this.layout == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
		} else if (this.layout.configCenter == null) {
			Logger.info(SdkConstants.sdkTag,
					"AdsMogoConfigRomSourceFast refreshConfig configCenter is null");
		} else if (this.layout.configCenter.rationData == null) {
			Logger.info(SdkConstants.sdkTag,
							"AdsMogoConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
		} else {
			// A cleared activity ends loading here without calling next.
			Activity context = this.layout.activityReference.get();
			if (context == null) {
				Logger.info(SdkConstants.sdkTag,
						"AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
				return;
			}

			String currentAppId = this.layout.configCenter.getConfigName();
			int currentAdModel = this.layout.configCenter.getAdType();
			String countryCode = this.layout.configCenter.getCountryCode();
			//取得配置数据
			ConfigResult configData = ConfigStorage.getConfig(context,
					currentAppId, currentAdModel + "", countryCode);
			if (configData == null) {
				Logger.info(SdkConstants.sdkTag, "rom is null");
				if (next != null) {
					next.startLoading();
				}
			} else {
				Logger.info(SdkConstants.sdkTag, "rom not is null");
				this.layout.configCenter.rationData.setConfig(configData);
				ConfigCenter.configCache.put(currentAppId + currentAdModel
						+ countryCode, configData);
				
				if (this.layout != null) {
					// The timestamp passed is the extra's timestamp, or "" when extra is null;
					// ServiceCallTask only uses the source to run next.
					layout.scheduler.schedule(new ServiceCallTask(this,
							configData.getExtra() == null ? "" : configData.getExtra().timestamp, this), 0,
							TimeUnit.SECONDS);
				}
			}
		}
	}
}
