/*
 * Wraps the AllYes banner AdView. handle() reads the background colour from the current config's
 * extra, creates the view with the ration key, registers this adapter as its AdListener and adds
 * the view centered in the layout. The SDK answers through onReceiveAdStatus(), which turns
 * SUCCESS into a success and any other status into a failure, both via sendResult(). No timer is
 * started or stopped in this adapter. finish() drops the view reference and the core listener,
 * after which sendResult() forwards nothing.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;
import com.allyes.a3.sdk.base.AdListener;
import com.allyes.a3.sdk.base.StatusCode;
import com.allyes.a3.sdk.widget.AdView;

public class AllYesAdapter extends AdsMogoAdapter implements AdListener {

	// 广告视图对象
	private AdView adView;
	private Activity activity;

	public AllYesAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
		super(adMogoLayout, ration);
	}

	/**
	 * Forwards only when the layout, its activity and the core listener are all present and the
	 * activity is not finishing; success carries the fixed code 59.
	 */
	private void sendResult(boolean isSuccess, ViewGroup view) {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}

		Activity activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		if (activity.isFinishing()) {
			return;
		}

		if (adsMogoCoreListener == null) {
			return;
		}

		if (isSuccess) {
			adsMogoCoreListener.requestAdSuccess(view, 59);
		} else {
			adsMogoCoreListener.requestAdFail(view);
		}

	}

	@Override
	public SortableAd click() {
		SortableAd ration = getRation();
		return ration;
	}

	@Override
	public void finish() {
		if (adView != null) {
			adView = null;
		}
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "AllYes Finished");
	}

	@Override
	public void handle() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}

		Activity activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		this.activity = activity;
		AdStyle adStyle = adMogoLayout.configCenter.rationData.getCurrentConfig()
				.getExtra();
		// Each channel comes from the config; for example red 255, green 255, blue 255 gives
		// white.
		int backgroundColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen,
				adStyle.backgroundBlue);

		try {
			// create the AdView
			adView = new AdView(activity, getRation().key);
			adView.setAdListener(this);
			adView.setBackgroundColor(backgroundColor);
		} catch (Exception e) {
			// Failure is reported and the method returns before addView, so no half-built view is
			// attached.
			sendResult(false, null);
			Logger.error(SdkConstants.sdkTag, "AllYes request err:" + e);
			return;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// The view is added only after its listener and colour are set.
		adMogoLayout.addView(adView, params);
		Logger.info(SdkConstants.sdkTag, "adViewRequest");
	}

	public void onClick(String text) {
		Logger.debug(SdkConstants.sdkTag, "AllYes onClick");
	}

	public void onDismissScreen() {
		Logger.debug(SdkConstants.sdkTag, "AllYes onDismissScreen");

	}

	public void onReceiveAdStatus(AdView view, StatusCode code) {
		// Any status other than SUCCESS counts as a failure; the SDK's view is passed either way.
		if (code == StatusCode.SUCCESS) {
			Logger.debug(SdkConstants.sdkTag, "AllYes Succeed");
			sendResult(true, view);
		} else {
			Logger.debug(SdkConstants.sdkTag, "AllYes Failed");
			sendResult(false, view);
		}

	}
}
