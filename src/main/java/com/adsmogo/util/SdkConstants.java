/*
 * Shared log tag and IP lookup address for the SDK.
 */
package com.adsmogo.util;

public class SdkConstants {
	public static String sdkTag = "AdService SDK";
	public static String ipQueryUrl = "http://cfg.adservice.example/GetIP.ashx";
}
