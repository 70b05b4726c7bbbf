/*
 * Holds the fields of one ad-request statistics report, which AdCounter.countRib turns into a
 * stats URL and a signed key. The Context constructor fills the device-dependent fields (device id
 * from DeviceInfo, URL-encoded model, app version code) and sets fixed sdk version and version
 * values. The no-arg constructor leaves every field at its default and is used by copy, which then
 * sets each field itself. Callers set app id, ad type, country, city and the rib map before the
 * record is reported.
 */
package com.adsmogo.controller.stats;

import android.content.Context;
import android.os.Build;

import com.adsmogo.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 广告请求统计数据结构类
 *
 */
public class AdCountData {

	private String cityAndState;
	private String appId;
	private String uuid;
	private String countryCode;
	private int adType;
	private int appVersionCode;
	private String sdkVersion;
	/**
	 * countRib treats 0 as a rotation with an ad shown and any other value as a blank rotation
	 * when it writes backup rows.
	 */
	private int blank;
	private String deviceModel;
	/**
	 * Ordered map whose non-empty string values countRib joins with commas; for offline backup
	 * each value needs at least two |-separated parts.
	 */
	private LinkedHashMap ribMap;
	private int version;


	/**
	 * Leaves ribMap null, so countRib would fail on this object until setRibMap or copy fills it.
	 */
	public AdCountData() {
		
	}

	public AdCountData(Context context) {
		ribMap = new LinkedHashMap();
		blank = 0;
		uuid = DeviceInfo.getImeiAndMac(context);
		// The model is stored URL-encoded; countRib encodes it a second time for the URL, while
		// its signing key uses this stored form.
		deviceModel = URLEncoder.encode(Build.MODEL);
		appVersionCode = DeviceInfo.getAppVersionCode(context);
		sdkVersion = "1.2.2";
		version = 295;
	}

	public String getAppId() {
		return appId;
	}


	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setRibMap(LinkedHashMap ribMap) {
		this.ribMap = ribMap;
	}


	public String getCountryCode() {
		return countryCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getUuid() {
		return uuid;
	}

	public void setBlank(int blank) {
		this.blank = blank;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * @return the adType
	 */
	public int getAdType() {
		return adType;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setCityAndState(String cityAndState) {
		this.cityAndState = cityAndState;
	}

	public String getCityAndState() {
		return cityAndState;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String model) {
		deviceModel = model;
	}

	/**
	 * @return the appVersionCode
	 */
	public int getAppVersionCode() {
		return appVersionCode;
	}

	/**
	 * @return the sdkVersion
	 */
	public String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * @return the ribMap
	 */
	public HashMap getRibMap() {
		// Returns the live map, so changes a caller makes show in this record and in every copy
		// made from it.
		return ribMap;
	}


	/**
	 * @return the blank
	 */
	public int getBlank() {
		return blank;
	}


	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Shallow copy: the clone and this object share one ribMap, so a change made through either
	 * shows in both.
	 */
	public AdCountData copy() {

		AdCountData countData = new AdCountData();
		countData.setAdType(adType);
		countData.setAppId(appId);
		countData.setBlank(blank);
		countData.setCountryCode(countryCode);
		countData.setDeviceModel(deviceModel);
		countData.setCityAndState(cityAndState);
		countData.setRibMap(ribMap);
		countData.setUuid(uuid);
		countData.setAppVersionCode(appVersionCode);
		countData.setVersion(version);
		countData.setSdkVersion(sdkVersion);
		return countData;
	}

}
