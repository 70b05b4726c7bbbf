/*
 * Uploads the offline statistics on whatever thread runs it: it reads the summed XML from
 * BackupStore and, if there is any, posts it as form fields appid, data and nid to a randomly
 * chosen batch host, with nid holding an MD5 of the config name, the XML and a fixed salt. A
 * sending flag on the layout's config center lets only one sender post at a time. The backup table
 * is cleared only after an HTTP 200, and the flag is reset at the end by the sender that set it.
 */
package com.adsmogo.controller.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.Logger;
import com.adsmogo.util.Md5Util;
import com.adsmogo.util.SdkConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 广告离线数据上传
 *
 */
public class OfflineDataSender implements Runnable {
	AdsMogoLayout layout;

	public OfflineDataSender(AdsMogoLayout adsMogoLayout) {
		layout = adsMogoLayout;
	}

	/**
	 * 得到分流服务器地址
	 */
	private static String buildBatchUrl() {
		// nextDouble lies in [0, 1), so scaling it by the list size and truncating gives an index
		// from 0 to size - 1; 0.7 with 3 suffixes gives 2.
		int r = (int) (new Random().nextDouble() * AdsConfig.getDomainSuffixes()
				.size());
		String selected = (String) AdsConfig.getDomainSuffixes().get(r);
		return "http://cfg." + AdsConfig.getDomainPrefix() + selected
				+ AdsConfig.batchPath;
	}

	@Override
	public void run() {
		boolean sending = false;
		try {
			if (layout == null) {
				Logger.info(SdkConstants.sdkTag,
						"AdsOfflineData  adsMogoLayout is null");
				return;
			}
			if (layout.configCenter == null) {
				Logger.info(SdkConstants.sdkTag,
						"AdsOfflineData  configCenter is null");
				return;
			}
			Context context = layout.activityReference.get();
			if (context == null) {
				Logger.info(SdkConstants.sdkTag,
						"AdsOfflineData  context is null");
				return;
			}
			BackupStore backupStore = new BackupStore();
			backupStore.open(context);
			String xml = backupStore.exportXml();
			// The store is closed before the network call, so the database is not held open during
			// the request.
			backupStore.close();
			if (!TextUtils.isEmpty(xml)) {
				// This flag keeps two senders from posting at the same time; the one that finds it
				// already set leaves the rows for a later upload.
				synchronized (layout.configCenter) {
					sending = !layout.configCenter.isSendingOfflineData();
					layout.configCenter.setSendingOfflineData(true);
				}
				if (sending) {
					String checkKey = Md5Util.md5Hash(layout.configCenter.getConfigName() + xml
							+ "YOUR_SIGNING_SALT");
					HttpPost httppost = new HttpPost(buildBatchUrl());
					HttpParams httpParams = new BasicHttpParams();
					// Connection and socket timeouts are both 20000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams,
							20000);
					HttpConnectionParams.setSoTimeout(httpParams,
							20000);
					HttpClient client = new DefaultHttpClient(httpParams);
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					formparams.add(new BasicNameValuePair("appid", layout.configCenter
							.getConfigName()));
					formparams.add(new BasicNameValuePair("data", xml));
					formparams.add(new BasicNameValuePair("nid", checkKey));
					// The form is URL-encoded as UTF-8, so the XML in data arrives escaped.
					httppost.setEntity(new UrlEncodedFormEntity(formparams,
							HTTP.UTF_8));
					try {
						HttpResponse response = client.execute(httppost);
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							Log.d(SdkConstants.sdkTag, "Data Backup Success");
							// The table is cleared only once the upload is taken.
							backupStore.open(context);
							if (backupStore.clearAll()) {
								Log.d(SdkConstants.sdkTag, "Data Clear");
							}
							backupStore.close();
						}
					} finally {
						// Shuts the client's connections down whether execute returns or throws.
						client.getConnectionManager().shutdown();
					}
				}
			}
		} catch (IOException e) {
			// An IOException from the post is logged, and the flag below is still reset.
			Log.e(SdkConstants.sdkTag, "Caught IOException in Send Data", e);
		}
		// Runs on every path except the early returns and runtime exceptions, and only for the
		// sender that set the flag.
		if (sending) {
			layout.configCenter.setSendingOfflineData(false);
		}
	}

}
