/*
 * Offers an in-app update at most once a day. checkUpdate, on the caller's thread, gathers the
 * activity, preference name and config extra, then starts an UpdateFetchTask thread. That task
 * fetches version JSON and passes it to parseUpdateJson, which fills updateInfo and posts message
 * 1 to UpdateHandler to show the dialog. The handler is created with the checker, so it runs on
 * the looper of the thread that constructs the checker.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.UpdateInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONObject;

public class UpdateChecker {
	
	private final int updateMode = 1;
	
	/**
	 * Set by UpdateHandler before the dialog shows, and read by UpdateDialogListener for its
	 * toast.
	 */
	String buttonText;
	/**
	 * Also fills the appid slot of the version URL.
	 */
	String prefsName;
	
	/**
	 * Created by UpdateFetchTask with the configured target version, then overwritten by
	 * parseUpdateJson.
	 */
	UpdateInfo updateInfo;
    AdStyle extra;
	
	AdsMogoLayout layout;
	Activity activity;
	
	/**
	 * 86,400,000 ms; checkUpdate requires at least this long since the last dialog.
	 */
	private static int updateIntervalMs = 1000 * 60 * 60 * 24; // 1 Day
    private Handler handler = new UpdateHandler(this);
	
	public UpdateChecker(AdsMogoLayout layout) {
		this.layout = layout;
	}
	
    /**
     * Appends "\n" to each line, so the output ends with a newline. Returns null on a read or
     * close error, and the stream is closed in every case.
     */
    String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is),
                8192);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(SdkConstants.sdkTag, "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.error(SdkConstants.sdkTag, "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }
        return sb.toString();
    }

    void parseUpdateJson(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            Logger.verbose(SdkConstants.sdkTag, "parseUpdateJsonString");
            if (!TextUtils.isEmpty(jsonObj.getString("package"))) {
                // The fetch task seeded verNum from the config, so a server verNum of 12 against a
                // seeded 12 proceeds, while 11 is ignored.
                if (updateInfo.verNum > jsonObj.getInt("verNum")) {
                	Logger.verbose(SdkConstants.sdkTag, "not updata");
                } else {// 准备进入更新流程
	                try {
	                	updateInfo.packageName = jsonObj.getString("package");
	                	updateInfo.verNum = jsonObj.getInt("verNum");
	                	updateInfo.description = jsonObj.getString("des");
	                	updateInfo.url = jsonObj.getString("url");
	                	updateInfo.verName = jsonObj.getString("verName");
	                	updateInfo.date = jsonObj.getString("date");
                
                        // A label lookup failure only logs, and message 1 is still sent with
                        // appName left unchanged.
                        updateInfo.appName = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0).applicationInfo
                                .loadLabel(activity.getPackageManager()).toString();
                        
	                } catch (PackageManager.NameNotFoundException e) {
	                	Logger.error(SdkConstants.sdkTag, "update err>" + e);
	                }
                    Message msg = new Message();
                    // 1 is the only code UpdateHandler acts on.
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } else {
            	Logger.verbose(SdkConstants.sdkTag, "not updata");
            }
        } catch (Exception e) {
        	Logger.error(SdkConstants.sdkTag, "Caught JSONException in parseUpdateJsonString()", e);
        }
    }
    
    static String buildUpdateUrl() {
    	// nextDouble is below 1, so the truncated product is a valid index from 0 to size minus
    	// one. The returned URL still holds appVersionPath's %s for the caller to fill.
    	double ran = new Random().nextDouble()
            * ((double) AdsConfig.getDomainSuffixes().size());
    	int i = (int) ran;
    	return "http://cfg." + AdsConfig.getDomainPrefix()
    			+ AdsConfig.getDomainSuffixes().get(i)
    			+ AdsConfig.appVersionPath;
    }
	
	public void checkUpdate() {
		Logger.verbose(SdkConstants.sdkTag, "udtateing..");
		// Stops silently when there is no layout or the activity reference has been cleared.
		if(layout != null && (activity = layout.activityReference.get()) != null) {
			this.prefsName = layout.configCenter.getConfigName();
			extra = layout.configCenter.rationData.getCurrentConfig().getExtra();
			if(TextUtils.isEmpty(prefsName) || extra == null){
				return;
			}
			SharedPreferences sharedPref = activity.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE);
			long lastUpdateTime = sharedPref.getLong("mogo_update_time", 0);
			// The stored time is 0 when never written, so the first check passes. A dialog shown
			// 25 hours ago also gives a positive value and triggers a new fetch.
			long updateSpaceTime = System.currentTimeMillis() - updateIntervalMs - lastUpdateTime; 
			Logger.verbose(SdkConstants.sdkTag, "update space time is>" + updateSpaceTime);
			if (updateSpaceTime >= 0) {
				if (!TextUtils.isEmpty(extra.packageName)) {
					// The fetch runs on its own thread; parseUpdateJson passes control back
					// through the handler.
					new Thread(new UpdateFetchTask(this)).start();
				} else {
					Logger.error(SdkConstants.sdkTag, "update extra.packageName is null");
				} 
			} 
		}
	}

}
