/*
 * Screen metric helpers. Density and screen size are cached in static fields after the first
 * lookup, so later calls return that first result even if the display changes. getDensityLevel
 * recomputes on every call.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	
	private static int densityLevel = -1;
	/**
	 * -1 means "not yet computed"; once set, getDensity never queries the device again.
	 */
	private static double density = -1;
	/**
	 * A non-positive scale leaves the length unchanged, e.g. scale(50, 0) returns 50 while
	 * scale(50, 1.5) returns 75.
	 */
	public static double scale(double length, double scale){
		if(scale > 0)
			return length * scale;
		return length;
	}
	
	public static double getDensity(Activity context){
		if(density == -1){
			try {
				// Apps targeting below API 4 (DONUT) are treated as density 1.
				if (context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0).targetSdkVersion < android.os.Build.VERSION_CODES.DONUT) {
					density = 1;
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					context.getWindowManager().getDefaultDisplay().getMetrics(dm);
					density = dm.density;
				}
			} catch (Exception e) {
				// A failure also caches 1, so the lookup is not retried.
				Logger.error(SdkConstants.sdkTag, "get density error", e);
				density = 1;
			}
		}
		return density;
	}
	
	/**
	 * Truncates toward zero: scaleInt(101, 1.5) gives 151 from 151.5.
	 */
	public static int scaleInt(int origLength, double scale){
		return (int)scale(origLength, scale);
	}
	
	private static int screenSize[];
	public static int[] getScreenSize(Context context) {
		// The array is ordered short side then long side, so a 1280x720 landscape display yields
		// {720, 1280}.
		if(screenSize == null || screenSize.length <= 1) {
			WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = w.getDefaultDisplay().getWidth();
			int height = w.getDefaultDisplay().getHeight();
			if(height > width) {
				screenSize = new int[] {width, height};
			} else {
				screenSize = new int[] {height, width};
			}
		}
		return screenSize;
	}
	public static int getDensityLevel(Activity activity) {
		 DisplayMetrics dm = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int density = dm.densityDpi;
		 // Buckets by dpi: 120 gives 1, 160 gives 2 and 240 gives 3.
		 if(density <= 120){
			 densityLevel = 1;		//小于等于120dpi
		 }else if(density <= 160){
			 densityLevel = 2;		//大于120dpi，小于等于160dpi
		 }else{
			 densityLevel = 3;		//大于160dpi
		 }
		 return densityLevel;
	}
}
