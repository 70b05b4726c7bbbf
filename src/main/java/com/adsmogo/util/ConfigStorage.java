/*
 * Stores a configuration string in the app's private SharedPreferences file named after the
 * package, and reparses it with ConfigParser on read. The key is the package name, app key and cc
 * joined together, followed by the suffix config.
 */
package com.adsmogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adsmogo.controller.config.ConfigParser;
import com.adsmogo.controller.config.ConfigResult;

public class ConfigStorage {
	/**
	 * Returns null when nothing is stored or cc is empty, and otherwise whatever
	 * ConfigParser.parseConfig yields. Example: package a.b, app key K and cc X read the key
	 * a.bKXconfig.
	 */
	public static ConfigResult getConfig(Context context,String packageName, String appKey,String cc)
	{
		SharedPreferences sp =context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        String data = sp.getString(packageName+appKey+cc+"config", "");
        if (!TextUtils.isEmpty(data)&&!TextUtils.isEmpty(cc)) {
        	ConfigResult result= ConfigParser.parseConfig(data, cc);
        	return result;
        }
        return null;
	}
   
    public static void saveConfig(Context context, String packageName, String appKey,String cc,String data) {
        SharedPreferences sp =  context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(packageName+appKey+cc+"config", data);
        // commit writes synchronously, so this call blocks until the preference file has been
        // written.
        e.commit();
    }
    
}
