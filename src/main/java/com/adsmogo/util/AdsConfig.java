package com.adsmogo.util;

import java.util.ArrayList;

/**
 * 获取一些服务器地址配置的类
 */
public class AdsConfig {

	/**
	 * When true, getDomainPrefix returns the test prefix and getDomainSuffixes returns a
	 * one-element list, so every request goes to a single test host.
	 */
	public static boolean useDebugDomain = false;
	
	public static String getDomainPrefix() {
		return useDebugDomain ? "adservicetest." : "adservice.";
	}
	
	/**
	 * In normal mode this returns the shared static list, so every caller sees the same instance;
	 * in debug mode it builds a new list on each call.
	 */
	public static ArrayList getDomainSuffixes() {
		return useDebugDomain ? new StringList(new String[]{"com"}) : domainSuffixes;
	}
	
	/**
	 * Callers pick from this list by random index, so each suffix is equally likely.
	 */
	public static final ArrayList domainSuffixes = new StringList(new String[]{"com", "org", "mobi", "net"});
	public static String getInfoPath = "/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
	public static String statPath = "/Stat.ashx?aid=%s&cn=%s&uuid=%s&adtype=%s&lc=%s&dev=%s&uv=%s&nw=%s&bk=%s&v=%s&vr=%s";
	public static String appVersionPath = "/AppVersion.ashx?appid=%s";
	public static String customPath = "/custom.ashx?appid=%s&nid=%s&uuid=%s&client=2&country=%s&adtype=%s&appver=295";
	public static String exchangePath = "/Exchange.ashx?appid=%s&adtype=%s&country=%s&client=2&uuid=%s&network=%s&appver=295";
	public static String mogoAdPath = "/ServiceAD.ashx?appid=%s&nid=%s&adtype=%s&country=%s&client=2&uuid=%s&network=%s&bf=%d&ver=295";
	public static String premiumPath = "/Premium.ashx?appid=%s&nid=%s&uuid=%s&client=2&adtype=%s&country=%s&nt=%s&appver=295";
	public static String recommendPath = "/Recommend.ashx?appid=%s&nid=%s&uuid=%s&client=2&adtype=%s&country=%s&nt=%s&appver=295";
	public static String batchPath = "/batch.ashx";
	public static String exMetricPath = "/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&bf=%d&country=%s" ;
	/**
	 * The trailing %s%s appends the last argument directly after the country value, with no
	 * separator.
	 */
	public static String exClickPath = "/exclick.ashx?appid=%s&appver=%d&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s%s";
	public static String exRequestPath = "/exrequest.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&bf=%d&country=%s";
	public static String blankPath = "/blank.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&bf=%d&country=%s";
	public static String actionPath = "/Action.ashx?aid=%s&cid=%s&uid=%s&cn=%s&at=%s&t=%s&ct=%s";
	public static String getIpPath = "/GetIP.ashx";
	public static String installedAppPath = "/InstalledApp.ashx?uuid=%s&pn=%s";

}
