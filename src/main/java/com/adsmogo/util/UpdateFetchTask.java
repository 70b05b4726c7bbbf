/*
 * Runs off the main thread, and only when the configured package equals this app, the device SDK
 * meets minSdkVersion and the configured version code exceeds the installed one. It then requests
 * version JSON and passes a non-empty reply to parseUpdateJson. Any exception is logged and ends
 * the task.
 */
package com.adsmogo.util;

import android.os.Build;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.adsmogo.ration.UpdateInfo;

class UpdateFetchTask implements Runnable {
	final UpdateChecker checker;
	
	UpdateFetchTask(UpdateChecker checker) {
		this.checker = checker;
	}
	
    @Override
    public void run() {
    	try {	
			String curPackageName = checker.activity.getPackageName();
			int curVersionCode = checker.activity.getPackageManager().getPackageInfo(curPackageName, 0).versionCode;
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			
			// For example, installed code 10, latestVersionCode 11 and minSdkVersion 8 on SDK 10
			// passes; a latestVersionCode of 10 would not.
			if (checker.extra.packageName.equalsIgnoreCase(curPackageName) && 
					sdkVersion >= checker.extra.minSdkVersion &&
					checker.extra.latestVersionCode > curVersionCode) {
				checker.updateInfo = new UpdateInfo();
				checker.updateInfo.packageName = checker.extra.packageName;
				checker.updateInfo.verNum = checker.extra.latestVersionCode;
				HttpClient httpclient = new DefaultHttpClient();
                // Fills the URL's appid slot with the preference name.
                String updateUrl = String.format(checker.buildUpdateUrl(), checker.prefsName);
				HttpGet request = new HttpGet(updateUrl);
				HttpResponse response = httpclient.execute(request);
				Logger.debug(SdkConstants.sdkTag, response.getStatusLine().toString());
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Logger.verbose(SdkConstants.sdkTag, "updata StatusCode 200");
						InputStream is = entity.getContent();
				        String jsonString = checker.readStream(is);
				        // Newlines from readStream are stripped only for this check. A body of
				        // "[]" means no update, while the original string goes to the parser.
				        String temp = jsonString.replace("\n", "");
				        if(temp.equals("[]")){
				        	Logger.error(SdkConstants.sdkTag, "updata return null");
				        }else{
				        	checker.parseUpdateJson(jsonString);
				        }
					} else {
						Logger.error(SdkConstants.sdkTag, "updata StatusCode not 200");
					}
				}
				httpclient.getConnectionManager().shutdown();
			} else {
				Logger.debug(SdkConstants.sdkTag, "update not conform  conditions");
			}
    	} catch (Exception e) {
    		Logger.warn(SdkConstants.sdkTag, "Caught ClientProtocolException in update()", e);
    	} 
    }
}
