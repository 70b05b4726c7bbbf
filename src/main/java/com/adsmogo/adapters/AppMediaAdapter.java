/*
 * Connects the AppMedia Banner to the AdsMogo layout. handle() starts the timer and sets the
 * AdManager id from the ration key; for ad types other than 128 it also creates a Banner with this
 * adapter as its ViewListener and centers it in the layout. Each listener callback first clears
 * the banner's listener, then reports through sendResult(), which stops the timer before checking
 * that the layout, activity and core listener are still usable. requestTimeOut() reports a failure
 * with no view.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.appmedia.ad.third.AdManager;
import cn.appmedia.ad.third.Banner;
import cn.appmedia.ad.third.ViewListener;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

public class AppMediaAdapter extends AdsMogoAdapter implements ViewListener {

	// 广告视图对象
	private Banner bannerAdView;
	private Activity activity;

	public AppMediaAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
		super(adMogoLayout, ration);
	}

	private void sendResult(boolean isSuccess, ViewGroup view) {
		// Called on every path, including results that the checks below then drop.
		shutdownTimer();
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
			adsMogoCoreListener
					.requestAdSuccess(view, 36);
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
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "AppMedia finished");
	}

	@Override
	public void handle() {
		startTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			// Undoes the startTimer() above because no request is made.
			shutdownTimer();
			return;
		}

		this.activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			shutdownTimer();
			return;
		}
		try {
			// The id is set before the type check, so it is applied even for ad type 128.
			AdManager.setAid(getRation().key);
			if (adMogoLayout.configCenter.getAdType() != 128) {
				bannerAdView = new Banner(activity);
				bannerAdView.setAdListener(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adMogoLayout.addView(bannerAdView, params);
			}
		} catch (Exception e) {
			// bannerAdView may still be null here if the Banner constructor threw.
			sendResult(false, bannerAdView);
		}
	}

	public void onReceiveAdFailed(View view) {
		Logger.debug(SdkConstants.sdkTag, "AppMedia failed");
		// The listener is cleared first, so this banner stops reporting to the adapter after one
		// result.
		bannerAdView.setAdListener(null);
		if (!activity.isFinishing()) {
			AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
			if (adMogoLayout == null) {
				return;
			}
			sendResult(false, bannerAdView);
		}

	}

	public void onReceiveAdSuccess(View view) {
		Logger.debug(SdkConstants.sdkTag, "AppMedia success");
		bannerAdView.setAdListener(null);
		if (!activity.isFinishing()) {
			// Success carries the fixed code 36.
			sendResult(true, bannerAdView);
		}

	}

	@Override
	public void requestTimeOut() {
		Logger.error(SdkConstants.sdkTag, "AppMedia failed is time out");
		sendResult(false, null);

	}

}
