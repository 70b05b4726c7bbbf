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
        String[] pPks = pks.split("[|]");
        List<String> neededPks = new ArrayList<String>();
        StringBuilder no = new StringBuilder();
        for(int i=0; i<pPks.length; i++) {
        	if("".equals(pPks[i])) {
        		continue;
        	}
        	if(isAppInstalled(context, pPks[i])) {
        		neededPks.add(pPks[i]);
        	} else {
        		if(no.length()==0) {
                	no.append("|");
                }
        		no.append(pPks[i]);
        		no.append("|");
        	}
        	
        }
        
        editor.putString("pks", no.toString());
        editor.commit();
        
        if(neededPks.size()<1) {
        	Logger.info(SdkConstants.sdkTag, "no app info to check");
        	return;
        }
        
        StringBuffer appSB = new StringBuffer();
        for (int i = 0; i< neededPks.size(); i++) {
        	String app = neededPks.get(i);
        	if(!TextUtils.isEmpty(app)) {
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
        Random randon = new Random();
    	String domainPrefix = AdsConfig.getDomainPrefix();
    	String domainSuffix = (String) AdsConfig.getDomainSuffixes().get(Math.abs(randon.nextInt())%AdsConfig.getDomainSuffixes().size());
        
        String url = "http://cfg." + domainPrefix + domainSuffix + AdsConfig.installedAppPath;
        String uuid = DeviceInfo.getImeiAndMac(context);
        String requestUrl = String.format(url, uuid, appSB.toString()).toLowerCase();
        String keyAll = (uuid + appSB.toString()).toLowerCase() + "Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ";
        HashMap<String, String> httpHeaders = new HashMap<String, String>();
        httpHeaders.put("mogostat", Md5Util.md5Hash(keyAll));
        int connectURL = new ConfigFetcher().sendRequest(requestUrl, httpHeaders);
        Logger.debug(SdkConstants.sdkTag, "getInstalledApps finish code-->" + connectURL);
	}
	
	public static boolean registerInstalledApp(Context context, String pn) {

        SharedPreferences prefs = context.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String pks = prefs.getString("pks", "");
        if(!pks.contains("|" + pn + "|")) {
        	if(pks.length()<=0) {
        		pks += "|";
        	}
        	pks += pn + "|";
        }
        editor.putString("pks", pks);
        editor.commit();
        
        return isAppInstalled(context, pn);
	}
	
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
