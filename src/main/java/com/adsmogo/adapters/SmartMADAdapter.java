/*
 * Wraps the SmartMAD AdView: handle starts a timer, passes user profile data and the app id to
 * AdManager, and adds a new AdView centered in the layout with this adapter as listener. The
 * outcome arrives through onAdEvent or requestTimeOut, both ending in sendResult, which stops the
 * timer, detaches the listener and reports once to the core listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Gender;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.UserProfile;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartMADAdapter extends AdsMogoAdapter implements AdListener {

	private AdView adView;
	private Activity activity;
	private String appId = null;
	private String adSpaceId = null;

	public SmartMADAdapter(AdsMogoLayout adMogoLayout, SortableAd ration)
			throws JSONException {
		super(adMogoLayout, ration);
		// The ration key must be JSON with AppID and AdSpaceID strings; a missing field throws
		// JSONException from the constructor.
		JSONObject jsonObject = new JSONObject(getRation().key);
		appId = jsonObject.getString("AppID");
		adSpaceId = jsonObject.getString("AdSpaceID");
	}
	
	private void sendResult(boolean success, ViewGroup view){
		// Stopped before any early return, so the timer ends even when nothing can be reported.
		shutdownTimer();
		if (adView != null) {
			adView.setListener(null);
		}
		AdsMogoLayout adsogo = adMogoLayoutReference.get();
		if (adsogo == null) {
			return;
		}
		Activity activity = adsogo.activityReference.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null)
			return;
		if (!success)
			adsMogoCoreListener.requestAdFail(view);
			else
		adsMogoCoreListener.requestAdSuccess(view, 26);
		// Clearing the listener means later calls, including a timeout, report nothing.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		startTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			shutdownTimer();
			return;
		}
		// A previous AdView in the first slot causes every child to be removed before the new one
		// is added.
		if(adMogoLayout.getChildAt(0)!=null&&adMogoLayout.getChildAt(0) instanceof AdView){
			adMogoLayout.removeAllViews();
		}

		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			shutdownTimer();
			return;
		}
		Gender gender = UserProfile.getGender();
		if (gender != null) {
			AdManager.setUserGender(gender.toString());
		}
		if (UserProfile.getBirthday() != null) {
			AdManager.setUserAge(String.valueOf(UserProfile.getAge()));
		}
		try {
			AdManager.setApplicationId(activity, appId);
			adView = new AdView(activity, null, 0, adSpaceId,
					600, 0, 2, getRation().testMode);
		} catch (Exception e) {
			// A failure here reports at once and no view is added to the layout.
			sendResult(false, adView);
			return;
		}
		adView.setListener(this);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		adMogoLayout.addView(adView, adLayoutParams);
	}

	@Override
	public void onAdEvent(AdView adView, int status) {
		Logger.debug(SdkConstants.sdkTag, "SmartMAD on Ad Status");
		adView.setListener(null);
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			shutdownTimer();
			return;
		}
		// Uses the activity captured in handle; if it is finishing, the view is only hidden and
		// sendResult is not called here.
		if(!activity.isFinishing()){
		// Status 1 counts as success; every other status is reported as a failure.
		if (status == 1) {// success
			Logger.debug(SdkConstants.sdkTag, "Smart success");
			int sendingWhat = adMogoLayout.configCenter.getAdType();
			if (sendingWhat == 128) {
				sendResult(true, adView);
			} else {
				sendResult(true, adView);
			}
		} else {
			Logger.debug(SdkConstants.sdkTag, "Smart failure");
			sendResult(false, adView);
		}
		
		}else{
			
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdFullScreenStatus(boolean show) {
		Logger.debug(SdkConstants.sdkTag, "SmartMAD on Ad FullScreenStatus");
	}

	@Override
	public void finish() {
		adView = null;
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "SmartMAD Finished");
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void requestTimeOut() {
		
		// Called when the timer started in handle expires; reports failure with no view.
		sendResult(false,  null);
	}
}
