/*
 * Background thread that requests one beacon URL through ConfigFetcher.getResponseCode and only
 * logs the returned status code.
 */
package com.adsmogo.adapters;

import com.adsmogo.controller.ConfigFetcher;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

class WeiQianCountThread extends Thread {

	final WeiQianAPIAdapter adapter;
	String url;

	public WeiQianCountThread(WeiQianAPIAdapter adapter,String url) {
		super();
		this.adapter = adapter;
		this.url = url;
	}

	public void run() {

		ConfigFetcher cf = new ConfigFetcher();

		int statusCode = cf.getResponseCode(url);

		Logger.debug(SdkConstants.sdkTag, "weiqian sendCount statusCode >" + statusCode);

	}

}
