/*
 * Tracks package names under the "pks" preference as a pipe-delimited list such as "|a|b|".
 * registerInstalledApp adds names to the list. reportInstalledApps later removes every listed
 * package that is now installed and sends those names, with the device id and a signature header,
 * in one request, so each name is sent at most once.
 */
package com.adsmogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.adsmogo.controller.ConfigFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class InstalledAppChecker {
	
	public static void reportInstalledApps(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String pks = prefs.getString("pks", "");
        // The regex character class escapes the pipe. The leading separator yields an empty first
        // token, which is skipped below.
        String[] storedPks = pks.split("[|]");
        List<String> installedPks = new ArrayList<String>();
        StringBuilder notInstalled = new StringBuilder();
        for(int i=0; i<storedPks.length; i++) {
        	if("".equals(storedPks[i])) {
        		continue;
        	}
        	if(isAppInstalled(context, storedPks[i])) {
        		installedPks.add(storedPks[i]);
        	} else {
        		// Rebuilds the list with only the packages still missing, e.g. stored "|a|b|" with
        		// b installed becomes "|a|".
        		if(notInstalled.length()==0) {
                	notInstalled.append("|");
                }
        		notInstalled.append(storedPks[i]);
        		notInstalled.append("|");
        	}
        	
        }
        
        // The list is written before the request, so installed names leave it even if the request
        // fails.
        editor.putString("pks", notInstalled.toString());
        editor.commit();
        
        if(installedPks.size()<1) {
        	Logger.info(SdkConstants.sdkTag, "no app info to check");
        	return;
        }
        
        StringBuffer appSB = new StringBuffer();
        for (int i = 0; i< installedPks.size(); i++) {
        	String app = installedPks.get(i);
        	if(!TextUtils.isEmpty(app)) {
        		// A comma goes before every entry after the first, giving "a,b".
        		if(i != 0) {
        			app = "," + app;
        		}
        		appSB.append(app);
        	}
        	
        }
        if(TextUtils.isEmpty(appSB.toString())) {
        	return;
        }
        
        Logger.debug(SdkConstants.sdkTag, "getInstalledApps start");
        Random random = new Random();
    	String domainPrefix = AdsConfig.getDomainPrefix();
    	// Picks a suffix by taking a random number modulo the list size.
    	String domainSuffix = (String) AdsConfig.getDomainSuffixes().get(Math.abs(random.nextInt())%AdsConfig.getDomainSuffixes().size());
        
        String url = "http://cfg." + domainPrefix + domainSuffix + AdsConfig.installedAppPath;
        String uuid = DeviceInfo.getImeiAndMac(context);
        // Fills the uuid and pn slots, then lowercases the whole URL.
        String requestUrl = String.format(url, uuid, appSB.toString()).toLowerCase();
        // The signature hashes the same lowercased uuid and package list, plus the constant that
        // also names the preferences file, so the header matches the query values.
        String keyAll = (uuid + appSB.toString()).toLowerCase() + "Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ";
        HashMap<String, String> httpHeaders = new HashMap<String, String>();
        httpHeaders.put("mogostat", Md5Util.md5Hash(keyAll));
        int statusCode = new ConfigFetcher().sendRequest(requestUrl, httpHeaders);
        Logger.debug(SdkConstants.sdkTag, "getInstalledApps finish code-->" + statusCode);
	}
	
	public static boolean registerInstalledApp(Context context, String pn) {

        SharedPreferences prefs = context.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String pks = prefs.getString("pks", "");
        // Matching with pipes on both sides avoids a false hit on a substring, e.g. "|a.b|" does
        // not match inside "|a.bc|".
        if(!pks.contains("|" + pn + "|")) {
        	// An empty list first gets the leading pipe, so "" plus "p" becomes "|p|".
        	if(pks.length()<=0) {
        		pks += "|";
        	}
        	pks += pn + "|";
        }
        editor.putString("pks", pks);
        editor.commit();
        
        // The name is stored even when the app is already installed; the return value reports the
        // current install state.
        return isAppInstalled(context, pn);
	}
	
	/**
	 * getApplicationInfo throws when the package is unknown, and any exception counts as not
	 * installed.
	 */
	public static boolean isAppInstalled(Context context, String pn) {
		boolean result = true;
		try {
			context.getPackageManager().getApplicationInfo(pn, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
			result = false;
		}
        return result;
	}
}
