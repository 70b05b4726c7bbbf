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

	/**
	 * Optional; null when never set, and the URL and signing key then use an empty string for it.
	 */
	private String nid;
	private String adId;
	private String country;
	private String adName;
	private int adType;
	private int networkType;
	private String sdkVersion;
	private int clickMode;
	private String deviceModel;
	private LinkedHashMap clickMap;
	private int version;


	public AdCountData() {
		
	}

	public AdCountData(Context context) {
		// Insertion order is kept so the comma-joined click list in countRib follows the order
		// entries were put in.
		clickMap = new LinkedHashMap();
		clickMode = 0;
		// Filled from getImeiAndMac, not from a country lookup; countRib sends and signs this
		// value in the country slot.
		country = DeviceInfo.getImeiAndMac(context);
		deviceModel = URLEncoder.encode(Build.MODEL);
		// Filled from getAppVersionCode; countRib sends and signs this value as the network type.
		networkType = DeviceInfo.getAppVersionCode(context);
		sdkVersion = "1.2.2";
		// Same constant that countClick writes into its URL by hand.
		version = 295;
	}

	public String getAdId() {
		return adId;
	}


	public void setAdType(int adtype) {
		adType = adtype;
	}

	public void setAdId(String id) {
		adId = id;
	}

	public void setClickMap(LinkedHashMap clickMap2) {
		clickMap = clickMap2;
	}


	public String getAdName() {
		return adName;
	}

	public void setNetworkType(int networkType2) {
		networkType = networkType2;
	}

	public void setAdName(String adname) {
		adName = adname;
	}

	public String getCountry() {
		return country;
	}

	public void setClickMode(int clickMode2) {
		clickMode = clickMode2;
	}

	public void setCountry(String country2) {
		country = country2;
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

	public void setVersion(int clientversion) {
		version = clientversion;
	}

	public void setNid(String uuid) {
		nid = uuid;
	}

	public String getNid() {
		return nid;
	}

	public void setSdkVersion(String buildmodel) {
		sdkVersion = buildmodel;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String model) {
		deviceModel = model;
	}

	/**
	 * @return the networkType
	 */
	public int getNetworkType() {
		return networkType;
	}

	/**
	 * @return the sdkVersion
	 */
	public String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * @return the clickMap
	 */
	public HashMap getClickMap() {
		return clickMap;
	}


	/**
	 * @return the clickMode
	 */
	public int getClickMode() {
		return clickMode;
	}


	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Shallow copy: the clone and this object share one clickMap, so a change made through either
	 * shows in both.
	 */
	public AdCountData copy() {

		AdCountData countData = new AdCountData();
		countData.setAdType(adType);
		countData.setAdId(adId);
		countData.setClickMode(clickMode);
		countData.setAdName(adName);
		countData.setDeviceModel(deviceModel);
		countData.setNid(nid);
		countData.setClickMap(clickMap);
		countData.setCountry(country);
		countData.setNetworkType(networkType);
		countData.setVersion(version);
		countData.setSdkVersion(sdkVersion);
		return countData;
	}

}
