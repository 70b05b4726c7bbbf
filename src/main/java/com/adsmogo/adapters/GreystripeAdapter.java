/*
 * Serves Greystripe ads in the ad layout. handle() clears the layout, initialises GSSDK with the
 * ration's key and, by ad type, either starts a BannerView refresh whose result comes back through
 * the banner callbacks, or asks the SDK to display a full-screen ad and reports the returned flag
 * at once. sendResult reports only while the layout and activity are alive, then nulls
 * adsMogoCoreListener so any later result is dropped. finish() just drops the listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

public class GreystripeAdapter extends AdsMogoAdapter implements BannerListener {

	private GSSDK sdk;
	private BannerView adView;
	private Activity activity;

	public GreystripeAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);
	}

	/**
	 * Clearing the listener after the first report means, for example, a late onFailedToReceiveAd
	 * after a success changes nothing.
	 */
	private void sendResult(boolean success, ViewGroup view) {

		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener != null) {
			if (!success) {
				adsMogoCoreListener.requestAdFail(view);
			} else {
				adsMogoCoreListener.requestAdSuccessWithSize(view, 7, -2, -2);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public SortableAd click() {

		return this.getRation();
	}

	@Override
	public void finish() {

		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "Greystripe Finished");
	}

	@Override
	public void handle() {

		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		// Removes any views already in the layout before this network's ad is requested.
		adsMogoLayout.removeAllViews();
		activity = adsMogoLayout.activityReference.get();
		if (activity == null) 
			return;
			try {
				// An IllegalArgumentException from initialisation is reported as a failure with no
				// view, and no ad is requested.
				sdk = GSSDK.initialize(activity, getRation().key);
			} catch (IllegalArgumentException ex) {
				sendResult(false, null);
				return;
			}
			// 2: banner, 128: full screen
			if (adsMogoLayout.configCenter.getAdType() == 2) {
				adView = new BannerView(activity);
				adView.addListener(GreystripeAdapter.this);
				adView.refresh();

			} else if (adsMogoLayout.configCenter.getAdType() == 128) {
				// The full-screen result is known synchronously from this flag, so it is reported
				// here instead of through a callback; ad types other than 2 and 128 request
				// nothing.
				boolean flag = sdk.displayAd(activity);
				if (flag) {
					Logger.debug(SdkConstants.sdkTag, "Greystripe Full Screen Success");
					sendResult(true, null);
				} else {
					Logger.debug(SdkConstants.sdkTag, "Greystripe Full Screen failure");
					sendResult(false, adView);
				}
				return;
			}

	}

	public void onFailedToReceiveAd(BannerView view) {

		Logger.debug(SdkConstants.sdkTag, "Greystripe failure");
		view.addListener(null);
		// Uses the activity stored by handle(); a finishing screen gets no report.
		if (activity.isFinishing()) {
			return;
		}
		sendResult(false, view);
	}

	public void onReceivedAd(BannerView view) {

		Logger.debug(SdkConstants.sdkTag, "Greystripe success");
		view.addListener(null);
		if (activity.isFinishing()) {
			return;
		}
		sendResult(true, view);
	}

}
