/*
 * Connects the ad layout to the Fractalist SDK. handle() reads the layout and its activity, then
 * either asks the SDK for a full-screen start view (ad type 128) or builds a banner pipeline: it
 * initialises the SDK config, registers this adapter as status listener, and creates an
 * FtadManager that feeds a centred FtadBannerView. SDK status callbacks report the outcome to
 * adsMogoCoreListener and then null it, so only the first report gets through. finish() stops the
 * manager, unregisters the listener and releases the SDK config for the activity stored by
 * handle().
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.fractalist.sdk.FractalistSdk;
import com.fractalist.sdk.ad.FtadSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.data.FtadShowState;
import com.fractalist.sdk.ad.manager.FtadManager;
import com.fractalist.sdk.ad.view.FtadBannerView;

public class FractalSDKAdapter extends AdsMogoAdapter implements FtadStatusListener {

	/**
	 * Kept in its own field so handle() can read the ration's key for the publisher id in both the
	 * full-screen and banner paths.
	 */
	private SortableAd ration;
	private FtadManager manager;
	private FtadBannerView adView;
	private Activity activity;

	public FractalSDKAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);
		this.ration = ration;
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void finish() {
		if (adView != null) {
			adView = null;
		}
		if (manager != null) {
			manager.stop();
			manager = null;
		}
		// Every reporting callback checks this field, so nulling it here makes any callback that
		// arrives after finish() report nothing.
		adsMogoCoreListener = null;
		FtadSdk.removeFtadStatusListener(this);
		// Uses the activity stored by handle(), so it relies on handle() having run first.
		FractalistSdk.releaseSdkConfig(activity);
		Logger.debug(SdkConstants.sdkTag, "Fractal Finished");
	}

	@Override
	public void handle(){
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null){
			return;
		}
		activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			// 128: full screen ad type
			if (adsMogoLayout.configCenter.getAdType() == 128) {
				FtadSdk.setNeedFullScreenStartView(true);
				// Passes this adapter as the listener, so the outcome arrives in
				// onAdFullScreenShow rather than through the banner listener registered below.
				FtadSdk.showFullScreenStartView(ration.key, activity, "500", this);
			} else {
				// The config is initialised and the listener registered before the manager is
				// built, so the manager starts against a configured SDK with callbacks already
				// routed here.
				FractalistSdk.initSdkConfig(activity, false);
				FtadSdk.setPublisherId(ration.key);		
				FtadSdk.addFtadStatusListener(this);
				manager = new FtadManager(activity);
				adView = new FtadBannerView(activity);
				adView.setAdIdentify("banner");
				adView.setShowCloseButton(false);
				manager.addFtadNeeder(adView);
				manager.setDownloadInterval(0);
				manager.setPublisherId(ration.key);		
				manager.start();
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 equals RelativeLayout.TRUE, which turns the centre-in-parent rule on.
				rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adsMogoLayout.addView(adView, rl);
				Logger.info(SdkConstants.sdkTag, "adViewRequest");
			}

		} catch (Exception e) {
			// Any setup exception becomes a single failure report with no view, and the listener
			// is then dropped so later callbacks stay silent.
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdFail(null);
				adsMogoCoreListener = null;
			}
		}
	}

	public void onAdClosed(String adId) {
	}

	public void onAdFullScreenClose(String adId) {
	}

	public void onAdFullScreenShow(String adId) {
		Logger.debug(SdkConstants.sdkTag, "Fractal Full Screen Show Success");
		// The isFinishing check keeps results from being reported into a closing screen.
		if (!activity.isFinishing() && adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdSuccess(adView, 50);
			adsMogoCoreListener = null;
		}
	}

	public void onClick(String adId) {
	}

	public void onReceiveAdFailad(String adId, FtadReceiveState state) {
		Logger.debug(SdkConstants.sdkTag, "Fractal Receive Failed");
		if (!activity.isFinishing() && adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(adView);
			adsMogoCoreListener = null;
		}
	}

	public void onReceiveAdSuccess(String adId) {
		// Only logs, because success is reported later, in onShowAdSuccess, once the ad is
		// actually shown.
		Logger.debug(SdkConstants.sdkTag, "Fractal Receive AD Success");
	}

	public void onShowAdFailed(String adId, FtadShowState state) {
		Logger.debug(SdkConstants.sdkTag, "Fractal Show AD Failed");
		if (!activity.isFinishing() && adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(adView);
			adsMogoCoreListener = null;
		}
	}

	public void onShowAdSuccess(String adId) {
		Logger.debug(SdkConstants.sdkTag, "Fractal Show AD  Success");
		if (!activity.isFinishing() && adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdSuccess(adView, 50);
			adsMogoCoreListener = null;
		}
	}

}
