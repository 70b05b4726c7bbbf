/*
 * Shows a Umeng banner inside the mediation layout and passes its outcome to the core listener.
 * handle() reads the client and slot IDs from the ration key and builds the AdView. It applies an
 * optional background drawable, found by reflection in the host app's R class, then initializes
 * the view, registers this adapter as its listener and adds it centered. The SDK then calls
 * onRequestSuccess or onRequestFail, and each one unregisters this adapter before forwarding.
 * finish() also clears the core listener, so callbacks that arrive later forward nothing.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.umengAd.android.AdView;
import com.umengAd.controller.UmengAdListener;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class UmengAdapter  extends AdsMogoAdapter implements UmengAdListener{
    /**
      * Umeng SDK 使用AdView 完成广告请求和展示
      */
    private AdView adView;
    
    /**
     * Filled from the ration key in handle(); stays null if parsing fails before this assignment.
     */
    private String clientId;
    
    /**
     * If "ClientID" parses but "SlotID" is missing, clientId is set while this stays null.
     */
    private String slotId;
    
    /**
      * Constructor
      * 
      * @param adsMogoLayout	AdsMogoLayout
      * @param ration	SortableAd
      */
	public UmengAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout,ration);
	}

	/* (non-Javadoc)
	 * @see com.adsmogo.adapters.AdsMogoAdapter#click()
	 */
	@Override
	public SortableAd click() {
		// Returns this adapter's ration as the clicked entry; nothing is sent to the SDK.
		return getRation();
	}

	/* (non-Javadoc)
	 * @see com.adsmogo.adapters.AdsMogoAdapter#finish()
	 */
	@Override
	public void finish() {
		// A second call finds adView null and only clears the core listener again.
		if (adView != null) {
            adView.setUmengAdListener(null);
            adView = null;
		}
		// Both request callbacks check this for null, so results that arrive after finish() are
		// dropped.
		this.adsMogoCoreListener = null;
	}

	/* (non-Javadoc)
	 * @see com.adsmogo.adapters.AdsMogoAdapter#handle()
	 */
	@Override
	public void handle() {
		// The layout and activity are held by weak references; if either is gone, no view is
		// created and no result is reported.
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
        Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
        try {
            // The ration key holds a JSON object with "ClientID" and "SlotID". If parsing fails,
            // the error is only logged and adInit below still runs with whatever the fields hold.
            JSONObject json = new JSONObject(getRation().key);
            //get Umeng keys from ration
            clientId = json.getString("ClientID");
            slotId = json.getString("SlotID");
        } catch (Exception e) {
        	Logger.error(SdkConstants.sdkTag,"get Umeng key error",e);
        }
        // The view is built even when key parsing failed.
        adView = new AdView(activity);

        String packageName = DeviceInfo.getAppPackageName(activity);
        try {
            // optional banner background supplied by the host app's resources
            Class<?> clz = Class.forName(packageName+".R$drawable");
            if (clz != null) {
                // A missing class or field throws and lands in the catch below, leaving the SDK's
                // default banner.
                Field field = clz.getDeclaredField("uyun_banner_bg");
                int bg = field.getInt(null);
                // Only a positive value is used as a resource ID; zero or less keeps the default
                // background.
                if (bg > 0) {
                    adView.setBannerResource(bg);
                }
            }
        } catch (Exception e){
        	Logger.error(SdkConstants.sdkTag,"get Umeng drawable error",e);
        }
        adView.adInit(clientId, slotId);
        adView.setUmengAdListener(this);
        RelativeLayout.LayoutParams adsMogoLayoutParams = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adsMogoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adsMogoLayout.addView(adView, adsMogoLayoutParams);
	}

    @Override
    public void onRequestSuccess(AdView adView) {
        // The parameter shadows the field: the listener is removed from the stored view, while the
        // callback's view is the one forwarded.
        if (this.adView != null) {
            this.adView.setUmengAdListener(null);
        }
        if (adsMogoCoreListener != null) {
            // The fixed value 55 goes along with the view; the Vpon adapter passes 30 in the same
            // call.
            adsMogoCoreListener.requestAdSuccess(adView,55);
        }
    }

    @Override
    public void onRequestFail(AdView adView) {
        if (this.adView != null) {
            this.adView.setUmengAdListener(null);
        }
    	if (adsMogoCoreListener != null) {
            adsMogoCoreListener.requestAdFail(adView);
    	}
    }
}
