/*
 * Reports click events and rotation (rib) statistics to a stats host, and falls back to local
 * SQLite rows through BackupStore when a request does not return 200. Both report methods pick a
 * host by appending a random domain suffix to the prefix, fill a format path from AdsConfig,
 * lowercase the URL, and send an MD5 token of the lowercased fields plus a fixed salt in a request
 * header through ConfigFetcher. Backup rows are nine-value arrays: app id, nid, type, ad type,
 * country, then request, impression, click and blank counts, in the order BackupStore.insertRecord
 * reads them.
 */
package com.adsmogo.controller.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.ConfigFetcher;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.Logger;
import com.adsmogo.util.Md5Util;
import com.adsmogo.util.SdkConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.apache.http.HttpStatus;

/**
 * 广告统计工具类
 *
 */
public class AdCounter {

	/**
	 * 编码
	 */
	private static String urlEncode(String string) {
		// If encoding throws, the input is returned unencoded.
		try {
			string = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return string;
	}

	/**
	 * 保存离线数据
	 */
	private static synchronized void backupRecord(Object[] params,
			Context context) {
		// Synchronized on the class, so concurrent failures open, insert into and close the store
		// one at a time; each call uses a fresh store for a single row.
		Log.d(SdkConstants.sdkTag, "Data Backup");
		BackupStore backupStore = new BackupStore();
		backupStore.open(context);
		backupStore.insertRecord(params);
		backupStore.close();
	}

	/**
	 * 平台回传点击事件
	 */
	public void countClick(AdsMogoLayout adsMogoLayout, SortableAd ad) {
		Logger.info(SdkConstants.sdkTag, "countClick start");
		/* 读取设备上下文 */
		Context context = adsMogoLayout.activityReference.get();
		if (context == null) {
			Logger.error(SdkConstants.sdkTag,
					"countClick context is null,can not count click");
			return;
		}

		/* 准备发送数据 */
		String domainPrefix = AdsConfig.getDomainPrefix();
		// Picks one of the configured suffixes at random; with 3 suffixes a draw of 7 gives index
		// 1.
		String domainSuffix = (String) AdsConfig.getDomainSuffixes().get(
				Math.abs(new Random().nextInt())
						% AdsConfig.getDomainSuffixes().size());

		String impre_url = "http://imp." + domainPrefix
				+ domainSuffix + AdsConfig.exClickPath;
		String appId = adsMogoLayout.configCenter.getConfigName();
		String nid = ad.nid;
		int type = ad.type;
		String imei = DeviceInfo.getImeiAndMac(context);

		// Client ad type 2 gives server ad type 1, 128 gives 6, and every other type keeps 1.
		int adType = 1;
		switch (adsMogoLayout.configCenter.getAdType()) {
		case 2:
			adType = 1;
			break;
		case 128:
			adType = 6;
			break;
		default:
			break;
		}
		String country = adsMogoLayout.configCenter.rationData.getCurrentConfig().getCountryCode();
		String content = TextUtils.isEmpty(ad.clickSuffix) ? "" : ad.clickSuffix;

		// The path is a format template filled in this order: app id, 295, nid, type, device id,
		// ad type, country, click suffix. Lowercasing happens after formatting, so the suffix gets
		// lowercased as well.
		impre_url = String.format(impre_url, appId, 295,
				nid, type, imei, adType, country, content).toLowerCase();

		// The token covers country, app id, nid, type, ad type and device id in that order,
		// lowercased and then hashed together with the salt; it travels in header "c".
		String check_key = country + appId + nid + type + adType + imei;
		check_key = check_key.toLowerCase();
		String token = Md5Util
				.md5Hash(check_key + "YOUR_SIGNING_SALT");
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("c", token);
		ConfigFetcher cf = new ConfigFetcher();
		int statusCode = cf.sendRequest(impre_url, headers);
		Logger.info(SdkConstants.sdkTag, "countClick finish code-->"
				+ statusCode);
		if (statusCode != HttpStatus.SC_OK) {
			// A failed click is backed up as one click with zero requests, impressions and blanks.
			Object[] params = new Object[] { appId, nid, type, adType,
					country, 0, 0, 1, 0 };
			if (context != null) {
				backupRecord(params, context);
			}

		}
	}

	/**
	 * 平台回传RIB数据
	 */
	public void countRib(AdCountData adCount, Context context) {
		Logger.info(SdkConstants.sdkTag, "countRIB start");
		if (adCount != null) {
			// Non-empty map values are joined with commas in map order; values "a|1", "" and "b|2"
			// give "a|1,b|2". ii counts only appended values, so an empty first value adds no
			// leading comma.
			StringBuffer rib_buff = new StringBuffer();
			HashMap ribMap = adCount.getRibMap();

			Iterator rib_iterator = ribMap.keySet().iterator();
			int ii = 0;
			while (rib_iterator.hasNext()) {
				Object key = rib_iterator.next();
				String rails = (String) ribMap.get(key);
				if (!TextUtils.isEmpty(rails)) {
					if (ii == 0) {
						rib_buff.append(rails);
					} else {
						rib_buff.append("," + rails);
					}
					ii++;
				}
			}
			String domainPrefix = AdsConfig.getDomainPrefix();
			String domainSuffix = (String) AdsConfig.getDomainSuffixes().get(
					Math.abs(new Random().nextInt())
							% AdsConfig.getDomainSuffixes().size());
			String impre_url = "http://imp." + domainPrefix
					+ domainSuffix + AdsConfig.statPath;

			// City and state, device model and the rib list are URL-encoded before formatting. The
			// whole URL is then lowercased, percent escapes included.
			impre_url = String.format(impre_url, adCount.getAppId(),
					adCount.getCountryCode(), adCount.getUuid(),
					adCount.getAdType(), (adCount.getCityAndState() == null ? ""
							: (urlEncode(adCount.getCityAndState()))),
					urlEncode(adCount.getDeviceModel()),
					adCount.getAppVersionCode(),
					urlEncode(rib_buff.toString()),
					adCount.getBlank(), adCount.getVersion(),
					adCount.getSdkVersion());

			impre_url = impre_url.toLowerCase();

			// The key uses the raw city and model rather than their URL-encoded forms, and puts
			// sdk version before the rib list, an order unlike the URL arguments; changing either
			// changes the token.
			String c_key = adCount.getAppId()
					+ adCount.getCountryCode()
					+ adCount.getUuid()
					+ adCount.getAdType()
					+ ((adCount.getCityAndState() == null) ? "" : adCount.getCityAndState())
					+ adCount.getDeviceModel() + adCount.getAppVersionCode()
					+ adCount.getSdkVersion() + rib_buff.toString()
					+ adCount.getBlank() + adCount.getVersion();

			c_key = c_key.toLowerCase();
			String token = Md5Util.md5Hash(c_key
					+ "YOUR_SIGNING_SALT");
			ConfigFetcher cf = new ConfigFetcher();
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("mogostat", token);
			int statusCode = cf.sendRequest(impre_url, headers);
			Logger.info(SdkConstants.sdkTag, "countRIB finish code-->"
					+ statusCode);
			// On failure each rib entry becomes one backup row, with nid and type taken from its
			// first two |-separated parts; entries with fewer parts are skipped, so an empty rib
			// list writes no rows.
			if (statusCode != HttpStatus.SC_OK) {

				if (adCount.getBlank() == 0) {
					// With blank 0, "a|1,b|2" gives a row for a,1 with one request and a row for
					// b,2 with one request and one impression.
					String[] rib_splits = rib_buff.toString().split(",");
					int count = rib_splits.length;
					for (int i = 0; i < count; i++) {
						String rib = rib_splits[i];
						String[] ribValues = rib.split("[|]");
						if (ribValues.length >= 2) {
							// With an ad shown only the last entry counts an impression, so the whole
							// batch adds one impression and each row adds one request.
							if (i == count - 1) {
								Object[] params = new Object[] {
										adCount.getAppId(), ribValues[0],
										ribValues[1], adCount.getAdType(),
										adCount.getCountryCode(), 1, 1, 0, 0 };
								if (context != null) {
									backupRecord(params, context);
								}
							} else {
								Object[] params = new Object[] {
										adCount.getAppId(), ribValues[0],
										ribValues[1], adCount.getAdType(),
										adCount.getCountryCode(), 1, 0, 0, 0 };
								if (context != null) {
									backupRecord(params, context);
								}
							}

						}

					}

				} else {
					// With a non-zero blank, the same "a|1,b|2" gives a,1 with one request and b,2
					// with one request and one blank.
					String[] rib_splits = rib_buff.toString().split(",");
					int count = rib_splits.length;
					for (int i = 0; i < count; i++) {
						String rib = rib_splits[i];
						String[] ribValues = rib.split("[|]");
						if (ribValues.length >= 2) {
							// In a blank rotation the last entry counts a blank instead of an
							// impression.
							if (i == count - 1) {
								Object[] params = new Object[] {
										adCount.getAppId(), ribValues[0],
										ribValues[1], adCount.getAdType(),
										adCount.getCountryCode(), 1, 0, 0, 1 };
								if (context != null) {
									backupRecord(params, context);
								}
							} else {
								Object[] params = new Object[] {
										adCount.getAppId(), ribValues[0],
										ribValues[1], adCount.getAdType(),
										adCount.getCountryCode(), 1, 0, 0, 0 };
								if (context != null) {
									backupRecord(params, context);
								}
							}

						}
					}
				}
			}
		} else {
			Logger.debug(SdkConstants.sdkTag, "AdCount is null");
		}
	}

}
