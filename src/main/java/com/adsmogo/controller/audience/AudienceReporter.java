/*
 * Collects app, device and location details and reports them to a server in one request built from
 * a format string. sendAudience is the entry point. When the current config enables location, it
 * first runs locateAndReport. That method takes the last known fix, stores the coordinates in the
 * layout's ConfigCenter, reverse-geocodes them through ConfigFetcher, and stores the country code
 * and "state,city" pair. sendAudience then reads those values back from the same ConfigCenter, so
 * a lookup that stores nothing leaves earlier values in the report.
 */
package com.adsmogo.controller.audience;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.ConfigFetcher;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送统计数据的类
 */
public class AudienceReporter {

	AdsMogoLayout	layout;

	public AudienceReporter(AdsMogoLayout mogoLayout) {
		this.layout = mogoLayout;
	}

	/**
	 * 解析json文件,取得城市和省份
	 */
	private String parseCityAndState(String cityJsonString) {
		String city = "";
		String state = "";
		try {
			// Only the first entry of "results" is read; a missing key or an empty array throws
			// JSONException, which is logged and turned into an empty string.
			JSONArray addressComponentsArray = new JSONObject(cityJsonString)
					.getJSONArray("results").getJSONObject(0)
					.getJSONArray("address_components");
			for (int i = 0; i < addressComponentsArray.length(); i++) {
				JSONObject addressComponentsObject = addressComponentsArray
						.getJSONObject(i);
				// Only the first type of each component is tested, and a later match overwrites an
				// earlier one, so the last match of each kind wins.
				String type = addressComponentsObject.getJSONArray("types")
						.getString(0);
				if (type.equals("locality")) {
					city = addressComponentsObject.getString("long_name");
				} else if (type.equals("administrative_area_level_1")) {
					state = addressComponentsObject.getString("long_name");
				}

			}
		} catch (JSONException e) {
			Logger.info(SdkConstants.sdkTag,
					"Caught JSONException in parseCityJsonString()", e);
			return "";
		}
		// Both parts are required: state "Guangdong" with city "Shenzhen" gives
		// "Guangdong,Shenzhen", while a city with no state gives "".
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
			return state + "," + city;
		}
		return "";
	}

	/**
	 * 解析json文件,取得国家代码
	 */
	private String parseCityCode(String cityJsonString) {
		String code = "";
		try {
			JSONArray addressComponentsArray = new JSONObject(cityJsonString)
					.getJSONArray("results").getJSONObject(0)
					.getJSONArray("address_components");
			for (int i = 0; i < addressComponentsArray.length(); i++) {
				JSONObject addressComponentsObject = addressComponentsArray
						.getJSONObject(i);

				JSONArray typesArray = addressComponentsObject
						.getJSONArray("types");
				// Keeps the short_name of the last component whose second type is "political",
				// lowercased below, so "CN" becomes "cn"; components with a single type fail the
				// length test and are skipped.
				if (typesArray.length() > 1 && typesArray.getString(1)
						.equals("political")) {
					code = addressComponentsObject.getString("short_name");
				}
			}
		} catch (JSONException e) {
			Logger.info(SdkConstants.sdkTag,
					"Caught JSONException in parseCityJsonString()", e);
			return "";
		}
		if (!TextUtils.isEmpty(code)) {
			code = code.toLowerCase();
		}

		return code;
	}

	/**
	 * 根据系统经纬度取得当前城市
	 */
	private void locateAndReport() {
		String latitudeAndlongitude = "";
		LocationManager locationManager = (LocationManager) this.layout.activityReference
				.get().getSystemService(Context.LOCATION_SERVICE);
		// Only cached fixes are used, GPS first and then the network provider; with neither,
		// nothing is stored and the report uses whatever ConfigCenter already holds.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (null == location) {// 当网络定位时使用的对象
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (null == location) {
			Logger.warn(SdkConstants.sdkTag, "location is null");
			return;
		} else {
			// Coordinates are stored before geocoding, so 22.5 and 114.1 become "22.5,114.1" and
			// are reported even if the lookup below fails.
			String latitude = location.getLatitude() + "";
			String longitude = location.getLongitude() + "";
			latitudeAndlongitude = latitude + "," + longitude;
			Logger.info(SdkConstants.sdkTag,
					"Location success latitudeAndlongitude-->"
							+ latitudeAndlongitude);
			this.layout.configCenter.setLatitudeAndLongitude(latitudeAndlongitude);
		}

		String url = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ latitudeAndlongitude + "&sensor=false&language=zh-cn";
		String jsonString = new ConfigFetcher().fetch(url);
		if (!TextUtils.isEmpty(jsonString)) {
			// Each value is written only when non-empty, so a failed or partial parse keeps what
			// ConfigCenter held before.
			String code = parseCityCode(jsonString);
			if (!TextUtils.isEmpty(code)) {
				this.layout.configCenter.setCountryCode(code);
			}
			String cityAndState = parseCityAndState(jsonString);
			if (!TextUtils.isEmpty(cityAndState)) {
				this.layout.configCenter.setCityAndState(cityAndState);
			}
		} else {
			Logger.error(SdkConstants.sdkTag, "adsmogo geocode fail");
		}

	}

	/**
	 * 发送统计数据到服务器
	 */
	public void sendAudience() {
		Logger.info(SdkConstants.sdkTag, "sendAudiance start");
		ConfigCenter configCenter = this.layout.configCenter;
		// 取得当前配置数据
		if (configCenter == null) {
			return;
		}
		Context context = this.layout.activityReference.get();
		if (context == null) {
			return;
		}
		// The location step runs only when locationOn is 1, and it runs before the reads below
		// because it writes the values they send.
		if (configCenter.rationData.getCurrentConfig().getExtra()
				.locationOn == 1) {
			locateAndReport();
		}

		final List<String> domainSuffixes = AdsConfig.getDomainSuffixes();
		// With three suffixes and nextInt() returning -7, abs gives 7 and 7 % 3 = 1, so the second
		// suffix is chosen; the list must be non-empty or the modulo divides by zero.
		final int randIndex = Math.abs(new Random().nextInt())
				% domainSuffixes.size();
		final String domainSuffix = domainSuffixes.get(randIndex);

		String appId = configCenter.getConfigName();
		String uuid = DeviceInfo.getImeiAndMac(context);
		String sdkVersion = "1.2.2";
		String packageName = DeviceInfo.getAppPackageName(context);
		String appVersion = DeviceInfo.getAppVersionName(context);
		String appVersionCode = DeviceInfo.getAppVersionCode(context) + "";
		String netWorkType = DeviceInfo.getNetworkType(context);
		String operatorsType = DeviceInfo.getSimOperator(context);
		// Only OS release and model are URL-encoded; every other value, including cityAndState,
		// goes into the URL as returned.
		String osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
		String deviceName = URLEncoder.encode(Build.MODEL);
		String screenSize = DeviceInfo.getScreenSize(context);
		String cpuInfo = DeviceInfo.getCpuInfo();
		String ramInfo = DeviceInfo.getMemInfo(context);
		String countryCode = configCenter.getCountryCode();
		String cityAndState = configCenter.getCityAndState();
		// A null place or coordinate pair becomes an empty parameter; countryCode gets no such
		// default, and String.format writes a null one as "null".
		if (cityAndState == null) {
			cityAndState = "";
		}
		String latitudeAndlongitude = configCenter.getLatitudeAndLongitude();
		if (latitudeAndlongitude == null) {
			latitudeAndlongitude = "";
		}
		// Sixteen placeholders take the sixteen arguments in order; "si=%s%s" joins screen size
		// and CPU info with no separator.
		String fmt = "http://cfg." + AdsConfig.getDomainPrefix() + domainSuffix
				+ "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s"
				+ "&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s";
		String url = String.format(fmt, appId, uuid, sdkVersion, packageName,
				appVersion, appVersionCode, netWorkType, operatorsType,
				osVersion, deviceName, screenSize, cpuInfo, ramInfo,
				countryCode, cityAndState, latitudeAndlongitude);
		// 调用统计数据的请求
		ConfigFetcher configFetcher = new ConfigFetcher();
		
		// The status code is only logged; nothing is retried.
		int statuscode = configFetcher.getResponseCode(url);
		Logger.info(SdkConstants.sdkTag, "sendAudiance finish status code-->"
				+ statuscode);

	}

}
