/*
 * Integrates the AirAD banner SDK into the AdsMogo layout. handle() starts the timer, builds an
 * AirAD view centered in the layout, attaches the listener from getListener() and calls
 * refreshAD(). The listener's receive and failure callbacks and requestTimeOut() all report
 * through sendResult(), which forwards to adsMogoCoreListener only while the layout and its
 * activity are alive. The callbacks read the activity field that handle() sets, so handle() must
 * run first. finish() calls AirAD.onDestroy() and clears the core listener, so any later result is
 * dropped.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;
import com.mt.airad.AirAD;
import com.mt.airad.AirADListener;

public class AirAdAdapter extends AdsMogoAdapter {

	AirAD adView;
	Activity activity;

	public AirAdAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
		super(adMogoLayout, ration);
	}

	final void sendResult(boolean isSuccess, ViewGroup view) {
		// shutdownTimer() runs before every check, so it happens even when the result is then
		// dropped because the layout, activity or core listener is gone.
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
			// Success passes the fixed code 32 along with the view.
			adsMogoCoreListener.requestAdSuccess(view, 32);
		} else {
			adsMogoCoreListener.requestAdFail(view);
		}

	}

	@Override
	public SortableAd click() {
		// Returns the ration and opens nothing itself.
		SortableAd ration = getRation();
		return ration;
	}

	@Override
	public void finish() {
		AirAD.onDestroy();
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "AirAD finish");
	}

	public AirADListener getListener() {
		AirADListener airADListener = new AirADListener() {
			@Override
			public void onAdBannerShown() {
				Logger.debug(SdkConstants.sdkTag, "AirAD AdBannerShown");
			}

			@Override
			public void onAdContentClose() {
				Logger.debug(SdkConstants.sdkTag, "AirAD AdContentClose");
			}

			@Override
			public void onAdContentLoadFinished() {
				Logger.debug(SdkConstants.sdkTag, "AirAD AdContentLoadFinished");
			}

			@Override
			public void onAdContentShow() {
				Logger.debug(SdkConstants.sdkTag, "AirAD AdContentShow");
			}

			@Override
			public void onAdReceived() {
				Logger.debug(SdkConstants.sdkTag, "AirAD success");
				// The view is made visible before success is reported.
				adView.setVisibility(View.VISIBLE);

				if (!activity.isFinishing()) {
					sendResult(true, adView);
				}

			}

			@Override
			public void onAdReceivedFailed(int errcode) {
				Logger.debug(SdkConstants.sdkTag, "AirAD failed");
				if (!activity.isFinishing()) {
					AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
					if (adMogoLayout == null) {
						return;
					}

					sendResult(false, adView);
				}
			}

		};

		return airADListener;
	}

	@Override
	public void handle() {
		startTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}

		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			// For ad type 128 no view is created and nothing is requested here.
			if (adMogoLayout.configCenter.getAdType() != 128) {
				// The ration key is set as the app id statically, before the view is constructed.
				AirAD.setAppID(getRation().key);
				adView = new AirAD(activity);
				AirAD.setGPSMode(2);
				adView.setRefreshMode(2);
				adView.setBannerBGMode(1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adMogoLayout.addView(adView, params);
				// The listener is attached after the view is in the layout, then refreshAD()
				// starts the request.
				adView.setAirADListener(getListener());
				adView.refreshAD();
			}
		} catch (Exception e) {
			// Any setup exception is reported as a failure with no view.
			sendResult(false, null);
		}

	}

	@Override
	public void requestTimeOut() {
		Logger.error(SdkConstants.sdkTag, "airAd is time out");
		// Timeout is reported as a failure with a null view.
		sendResult(false, null);
	}

}
