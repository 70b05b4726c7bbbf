/*
 * Collects device and app facts: hardware identifiers, operator codes, network type, IP address,
 * CPU, memory, screen and app version. Stable or slow values are kept in static fields after the
 * first successful read, so later calls return that first result for the life of the process.
 * /proc files are read through runCommand. getIpAddress may call ConfigFetcher.fetch with a URL
 * built from AdsConfig.
 */
package com.adsmogo.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.adsmogo.controller.ConfigFetcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Pattern;

public class DeviceInfo {
	/**
	 * These caches are filled lazily by the getters below. null, or -1 for the version code, means
	 * not yet read.
	 */
	private static  String  cachedMemInfo=null;
	private static String cachedCpuInfo=null;
	private static  String cachedScreenSize=null;
	private static int cachedVersionCode = -1;
	private static String cachedVersionName=null;
	private static String cachedPackageName = null;
	private static String cachedIp=null;
	private static String mcc=null;
	private static String mnc=null;
    /**
     * Starts the process with stderr merged into stdout and reads until end of stream, then
     * destroys the process in finally. Every exception is caught, printed and swallowed, so a
     * failed command yields an empty or partial string. The method is synchronized on the class,
     * so concurrent callers run commands one at a time.
     */
    public static synchronized String runCommand(String[] args, String workingDirectory) throws IOException {
        String value = "";
        Process process = null;
        try {
            ProcessBuilder cmd = new ProcessBuilder(args);
            if (workingDirectory != null) {
                cmd.directory(new File(workingDirectory));
            }
            cmd.redirectErrorStream(true);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            value="";
            // Each chunk converts only the bytes read.
            int count;
            while ((count = in.read(re)) != -1) {
                value = value + new String(re, 0, count);
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }
    
    public static synchronized String getCpuInfo() {
        if (cachedCpuInfo == null) {
            try {
                String[] temp = runCommand(new String[]{"/system/bin/cat", "/proc/cpuinfo"}, "/system/bin/").split("\n");
                int cores=0;
                String bogomips="";
                for (int i = 0; i < temp.length; i++) {
                    String cpu_temp[] = temp[i].split("\t: ");
                    if (cpu_temp[0].equals("processor")) {
                        cores = Integer.parseInt(cpu_temp[1]);
                    }
                    if (cpu_temp[0].equals("BogoMIPS")) {
                        bogomips = cpu_temp[1];
                    }
                }
                cores+=1;
                cachedCpuInfo="&cc="+cores+"&cm="+bogomips;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return cachedCpuInfo;
    }
    
	  /**
	   * True only if this app's own package holds the named permission, as reported by the package
	   * manager.
	   */
	  public static boolean hasPermission(Context context, String string) {
			return context.getPackageManager().checkPermission(string,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}
	  // Falls back to asking the config server when the local address is private or not IPv4.
	  public static String getIpAddress()
	    {
	    	// A cached value is reused only when it is four dot-separated digit groups. Anything
	    	// else, including a server reply that is not an IPv4 literal, is recomputed on the
	    	// next call.
	    	if(cachedIp==null||cachedIp.equals("")||!DeviceInfo.matchesPattern("\\d+\\.\\d+\\.\\d+\\.\\d+",cachedIp))
	    	{cachedIp="";
	    	cachedIp=getLocalIpAddress();
	    	if(DeviceInfo.matchesPattern("(127[.]0[.]0[.]1)|(localhost)|(10[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})|(172[.]((1[6-9])|(2\\d)|(3[01]))[.]\\d{1,3}[.]"+
	    	"\\d{1,3})|(192[.]168[.]\\d{1,3}[.]\\d{1,3})",
	    	cachedIp)||!DeviceInfo.matchesPattern("\\d+\\.\\d+\\.\\d+\\.\\d+",cachedIp))
	    	{
	    		// If the fetch throws, the local value stays cached. A private IPv4 string then
	    		// passes the check on later calls and is returned without another lookup.
	    		try {
	    			ConfigFetcher fetcher = new ConfigFetcher();
	    			cachedIp = fetcher.fetch(buildIpUrl());
	    		} catch (Exception e) {
	    			Logger.error(SdkConstants.sdkTag,"Get IP Exception", e);
	    		}
	    	}}
	    	
	    	return cachedIp;	
	    }
	  
	  
	  /**
	   * Returns the device ID padded with zeros to at least 15 characters. Without
	   * READ_PHONE_STATE it is fifteen zeros. A null ID appends the text null, padded to null plus
	   * eleven zeros, and the replace turns that into fifteen zeros. IDs longer than 15 characters
	   * are kept whole.
	   */
	  public static String getImei(Context context)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 StringBuffer buf = new StringBuffer();
			 try{
				 if(DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
				 {
			  String id =tm.getDeviceId();
			 buf.append(id);
				 }
			  while(buf.length()<15)
			  {
			   buf.append("0");
			  }
			 }catch(Exception e)
			 {
			  Logger.warn(SdkConstants.sdkTag, "Failed to as IMEI");
			  e.toString();
			 }
			 String imei = buf.toString();
			if(imei.contains("null")){
				imei = imei.replace("null", "0000");
			}
			 return imei;
		}
		
		/**
		 * Builds MAC_ID_: the MAC in upper case without colons (twelve zeros if unknown), an
		 * underscore, then the device ID, with the buffer padded to 28 before the final
		 * underscore. Example: aa:bb:cc:dd:ee:ff and 123456789012345 give
		 * AABBCCDDEEFF_123456789012345_. Any null text becomes 0000.
		 */
		public static String getMacAndImei(Context context)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 StringBuffer buf = new StringBuffer();
			 try{
				 String mac = getMacAddress(context);
				 if(TextUtils.isEmpty(mac)){mac = "000000000000";} 
					  else{mac = mac.replace(":", "").toUpperCase();}
					 buf.append(mac);
				 while(buf.length()<12)
				 {
					 buf.append("0");
				 }
				 buf.append("_");
				 if(DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
				 {
			  String id =tm.getDeviceId();
			 buf.append(id);
				 }
			  while(buf.length()<28)
			  {
			   buf.append("0");
			  }
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			  Logger.warn(SdkConstants.sdkTag, "Failed to take mac as IMEI");
			 }
			 String macAndImei = buf.toString();
			 String result = macAndImei+"_";
			 if(result.contains("null")){
				 result = result.replace("null", "0000");
			 }
			 return result;
		}
		
		
		
		
		/**
		 * nextDouble is below 1, so idx falls between 0 and size minus 1. Example: three suffixes
		 * and a draw of 0.7 give idx 2. An empty suffix list makes get throw, and getIpAddress
		 * catches and logs that.
		 */
		private static String buildIpUrl()
		{
			int idx = (int)(new Random().nextDouble() * AdsConfig.getDomainSuffixes().size());
			String retUrl = "http://cfg." + AdsConfig.getDomainPrefix() + AdsConfig.getDomainSuffixes().get(idx) + AdsConfig.getIpPath;
			return retUrl;
		}
		
		/**
		 * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
		 * It returns an empty string when there is none or when listing the interfaces throws
		 * SocketException.
		 */
		private static String getLocalIpAddress() {
			String hostIp = "";
			try {
				boolean loop = true;
				Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
				while(loop && intfs.hasMoreElements()) 
				{
					NetworkInterface networkInterface = intfs.nextElement();
					Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
					while (loop && addrs.hasMoreElements()) 
					{
						InetAddress addr = addrs.nextElement();
						if (!addr.isLoopbackAddress()) {
							hostIp = addr.getHostAddress();
							loop = false;
						}
					}
				}

			} catch (SocketException e) {
				Logger.error("Error",e.toString());
			}
			return hostIp;
		}
		
		/**
		 * Builds ID:MAC: with the ID padded to 15 characters, the MAC losing its colons but
		 * keeping its case, and the buffer padded to 32. Example: 123456789012345 and
		 * aa:bb:cc:dd:ee:ff give 123456789012345:aabbccddeeff: (29 characters) plus three zeros.
		 */
		public static String getImeiAndMac(Context context)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 StringBuffer buf = new StringBuffer();
			 try{
				 
				 if(DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
				 {
			  String id =tm.getDeviceId();
			 buf.append(id);
				 }
			  while(buf.length()<15)
			  {
			   buf.append("0");
			  }
			  buf.append(":");
				 String mac = getMacAddress(context);
				 if(TextUtils.isEmpty(mac)){mac = "000000000000";} 
					  else{mac = mac.replace(":", "");}
					 buf.append(mac);
				 buf.append(":");
				 while(buf.length()<32)
				 {
					 buf.append("0");
				 }
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			  Logger.warn(SdkConstants.sdkTag, "Failed to take mac as IMEI");
			 }
			 String imeiAndMac = buf.toString();
			 if(imeiAndMac.contains("null")){
				 imeiAndMac = imeiAndMac.replace("null", "0000");
			 }
			 return imeiAndMac;
		}
	    
		
	    /**
	     * The pattern is compiled on every call, and the whole value must match, not just a part
	     * of it.
	     */
	    private static boolean matchesPattern(String pattern, String value) {
	        return Pattern.compile(pattern).matcher(value).matches();
	    }
	    
	    /**
	     * Returns null when reading the Wi-Fi info throws. Callers that build identifiers treat
	     * null or empty as twelve zeros.
	     */
	    public static String getMacAddress(Context context) {
			String macAddress = null;
		
				try {
					WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					macAddress = wifiInfo.getMacAddress();
				} catch (Exception e) {
					Logger.info(SdkConstants.sdkTag, "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
				}
				
			return macAddress;
	    }
	    
	    	    /**
	    	     * MOBILE maps to 1, WIFI to 2, and no active network to 0. Any other type name is
	    	     * returned as reported.
	    	     */
	    	    public static String getNetworkType(Context context){  
	   	 
			String netType ="";  
			ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = connectMgr.getActiveNetworkInfo();  
			
			if (info != null) {   
				
			netType = info.getTypeName();   
			if(netType.equalsIgnoreCase("MOBILE"))
			{
			netType="1";
			}
			else if(netType.equalsIgnoreCase("WIFI"))
			{
			netType="2";
			}
			
			} else {    
			netType = "0";
			}	    
			return netType;   
			} 
	    
	    /**
	     * Wi-Fi gives 4. Otherwise the IMSI prefix picks 1, 2 or 3. With an active non-Wi-Fi
	     * network and no matching prefix, the result stays the type name. With no active network
	     * and no match, it is 0. Without READ_PHONE_STATE the IMSI is all zeros and matches none.
	     */
	    public static String getAccessType(Context context){
	        String accessType ="";
	        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        
	        NetworkInfo netinfo=connectMgr.getActiveNetworkInfo();
	        
	        if(netinfo!=null){
	        	accessType =netinfo.getTypeName();
	        	
	        	if(accessType.equalsIgnoreCase("wifi")){
	        		accessType="4";
			        }
	        	else{
	        		 String netOperator = getImsi(context);
	        		 if (netOperator.startsWith("46000")||netOperator.startsWith("46002")) { // 移动：46000,46002
	        			 accessType="1";
	        		 } else if (netOperator.startsWith("46001") ) {// 联通：46001
	        			 accessType="2";
	        		 } else if (netOperator.startsWith("46003")) {// 电信：46003
	        			 accessType="3";
	        		 } 

	        	}
	        	
	        		
	        }
	        
	        else 
	        {
	        	String netOperator = getImsi(context);
	        	
	        	 if (netOperator.startsWith("46000")||netOperator.startsWith("46002")) { // 移动：46000,46002
	        			 accessType="1";
	        		 } else if (netOperator.startsWith("46001") ) {// 联通：46001
	        			 accessType="2";
	        		 } else if (netOperator.startsWith("46003")) {// 电信：46003
	        			 accessType="3";
	        		 } else {
	        			 accessType= "0";
	        		 }
	        	
	        	
	        }
			return accessType;     
	    }

	    public static String getSimOperator(Context context) {
			String operator = "";
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			operator = telephonyManager.getSimOperator();
			if(operator == null || operator.equals("")){
				   operator = "00000";
			}
			return operator;
		}

	    
	    	    /**
	    	     * Takes the first line of /proc/meminfo, keeps the text after the colon, strips
	    	     * tabs and spaces, and lowercases it. Example: MemTotal:  2048000 kB becomes
	    	     * 2048000kb. An IOException leaves the cache null, so the next call tries again.
	    	     */
	    	    public static synchronized String getMemInfo(Context context) {
	    	    	 if (cachedMemInfo == null) {
	    	    	
	    	    	 ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    	        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	        activityManager.getMemoryInfo(memoryInfo);
	    	        try {
	    	            String[] temp = runCommand(new String[]{"/system/bin/cat", "/proc/meminfo"}, "/system/bin/").split("\n");
	    	      
	                        String[] cpuRam = temp[0].split(":");
	                        cachedMemInfo=cpuRam[1].replace("\t", "").replace(" ", "").toLowerCase();
	    	            
	    	         
	    	        } catch (IOException e) {
	    	        	Logger.info("fetch_process_info", "ex=" + e.toString());
	    	        }
	    	        }
	    	        return cachedMemInfo;
	    	    }
	    	    
	    	   	    	   
	    	    public static String getAppPackageName(Context context) {
	    			if (cachedPackageName == null) {
	    				cachedPackageName = context.getPackageName();
	    			}
	    			return cachedPackageName;
	    		}

	    		/**
	    		 * Caches the version name with spaces encoded as %20, so 2.1 beta becomes
	    		 * 2.1%20beta. A missing name or an unknown package gives 1.0.
	    		 */
	    		public static String getAppVersionName(Context context) {
	    			if (cachedVersionName == null) {
	    				PackageManager packageManager;
						try {
							packageManager = context.getPackageManager();
							String versionName = packageManager.getPackageInfo(getAppPackageName(context), 0).versionName;
							cachedVersionName = versionName == null ? "1.0" : versionName.replace(" ", "%20");
						} catch (PackageManager.NameNotFoundException e) {
							cachedVersionName="1.0";
						}

	    				
	    			}
	    			return cachedVersionName;
	    		}

	    		/**
	    		 * An unknown package caches 1, so the lookup is not repeated.
	    		 */
	    		public static int getAppVersionCode(Context context) {
	    			if (cachedVersionCode == -1) {
	    				PackageManager pm;
						try {
							pm = context.getPackageManager();
							cachedVersionCode = pm.getPackageInfo(getAppPackageName(context), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							cachedVersionCode = 1;
						}
	    				
	    			}
	    			return cachedVersionCode;
	    		}
	    		
	    		
	    		
	    		/**
	    		 * Formats the size as shorter*longer, so portrait 720x1280 and landscape 1280x720
	    		 * both give 720*1280. Because the value is cached, later rotations or display
	    		 * changes do not alter it.
	    		 */
	    		public static String getScreenSize(Context context) {
	    			if (cachedScreenSize == null) {
	    				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    				int screenWidth = windowManager.getDefaultDisplay().getWidth();
	    				int screenHeight = windowManager.getDefaultDisplay().getHeight();

	    				if (screenWidth < screenHeight) 
	    				{
	                    cachedScreenSize = screenWidth + "*" + screenHeight;
	    					
	    				}
	    				else 
	    				{
	                    cachedScreenSize = screenHeight +"*"+ screenWidth;
	    					
	    				}
	    			}
	    			return cachedScreenSize;
	    		}
	    /**
	     * Returns the subscriber ID padded with zeros to at least 15 characters, or fifteen zeros
	     * without the permission or an ID. getAccessType relies on this padding to test prefixes
	     * without null checks.
	     */
	    public static String getImsi(Context context)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 StringBuffer buf = new StringBuffer();
			 try{
				 if(DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
				 {
			  String id =(tm.getSubscriberId()==null?"":tm.getSubscriberId());
			 buf.append(id);
				 }
			  while(buf.length()<15)
			  {
			   buf.append("0");
			  }
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			  Logger.warn(SdkConstants.sdkTag, "Failed Get IMSI");
			 }
			  String imsi = buf.toString();
			 return imsi;
		}
		
		
	    /**
	     * Caches the first three characters of the network operator code. If substring throws on a
	     * shorter code, the exception is swallowed, mcc stays null, and an empty string is
	     * returned until a later call succeeds.
	     */
	    public static String getMcc(Context context){
			String country = "";
			try {
				if(mcc==null){
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					String networkOperator = tm.getNetworkOperator();
					if(networkOperator != null){
							mcc = networkOperator.substring(0,3);
					}
				}
				if(mcc == null){
					country = "";
				}else{
					country = mcc;
				}
			} catch (Exception e) {
			}
			return country;
		}
		
		/**
		 * Caches everything after the first three characters, so 12345 gives 45 and a
		 * three-character code caches an empty string. A shorter code throws inside substring,
		 * which is swallowed, leaving mnc null for a retry.
		 */
		public static String getMnc(Context context){
			String country = "";
			try {
				if(mnc==null){
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					String networkOperator = tm.getNetworkOperator();
					if(networkOperator != null){
							mnc = networkOperator.substring(3);
					}
				}
				if(mnc == null){
					country = "";
				}else{
					country = mnc;
				}
			} catch (Exception e) {
			}
			return country;
		}
}
