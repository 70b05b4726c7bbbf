/*
 * Places a Vpon banner for the CN platform in the mediation layout and forwards its outcome
 * through sendResult. handle() stores the activity in a field, builds a view 320 by 48 scaled by
 * screen density, sets the license and listener, and adds the view centered. Each SDK callback
 * removes the listener, skips reporting if the activity is finishing, and then calls sendResult.
 * sendResult checks the layout, activity and core listener again. finish() only clears the core
 * listener, so later results are dropped.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

public class VponCNAdapter extends AdsMogoAdapter implements AdListener {
    private AdView adView;
    /**
     * Set in handle() and read by both SDK callbacks, which therefore depend on handle() having
     * run first.
     */
    private Activity activity;
	public VponCNAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout,ration);
	}

	@Override
	public SortableAd click() {
		return getRation();
	}
	
	@Override
	public void finish() {
		Logger.debug(SdkConstants.sdkTag,"Vpon Finished");
		adsMogoCoreListener = null;
	}
	
	@Override
	public void handle() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			
			// Pixel size from density-independent units, truncated: at density 1.5 the view is 480
			// by 72.
			int width = (int) (320.0 * DisplayUtil.getDensity(activity));
			int height = (int) (48.0 * DisplayUtil.getDensity(activity));
			adView = new AdView(activity, width, height);
			// The ration key is used directly as the license key.
			adView.setLicenseKey(getRation().key, AdOnPlatform.CN, false);
			adView.setAdListener(this);
	        RelativeLayout.LayoutParams adsMogoLayoutParams = 
	        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        adsMogoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        adsMogoLayout.addView(adView, adsMogoLayoutParams);		
		} catch (IllegalArgumentException e) {
			sendResult(false, adView);
		}
	}

	@Override
	public void onFailedToRecevieAd(AdView view) {
		// Removing the listener first means this adapter handles at most this one outcome per
		// view.
		view.setAdListener(null);
		if (!activity.isFinishing()) {
			Logger.debug(SdkConstants.sdkTag,"Vpon failure");
			sendResult(false, view);
		}
	}

	@Override
	public void onRecevieAd(AdView view) {
		view.setAdListener(null);
		if (!activity.isFinishing()) {
			Logger.debug(SdkConstants.sdkTag,"Vpon success");
			sendResult(true, view);
		}
	}
	
	private void sendResult(final boolean success,ViewGroup viewGroup) {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		
		if (activity == null || activity.isFinishing()) {
			return;
			}
		if (adsMogoCoreListener == null) {
			return;
		}
	    if (!success) {
	        adsMogoCoreListener.requestAdFail(viewGroup);
	    }
	    else {
	        // Success carries 30 here, where the Umeng adapters pass 55.
	        adsMogoCoreListener.requestAdSuccess(viewGroup,30);
	    }
	}	
}
