/*
 * Connects the bundled ad SDK to the layout. handle() either loads a full-screen splash ad when
 * the configured ad type is 128, or adds the SDK's banner view, tinted with the configured
 * background colour and centred in the layout. The SDK calls back through the AdListener and
 * SplashAdListener methods. Each callback stops the base-class timer, reports to
 * adsMogoCoreListener if it is still set, then nulls it so that later callbacks report nothing.
 * requestTimeOut() takes the same failure path.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.AdwoSplashAdActivity;
import com.adwo.adsdk.ErrorCode;
import com.adwo.adsdk.FSAd;
import com.adwo.adsdk.FSAdUtil;
import com.adwo.adsdk.SplashAdListener;

public class AdwoAdapter extends AdsMogoAdapter implements AdListener,
		SplashAdListener {

	private AdwoAdView adView;
	private FSAdUtil adUtil;
	/**
	 * Set in handle(); the SDK callbacks dereference it, so they rely on handle() having found a
	 * live activity.
	 */
	private Activity activity;
	/**
	 * Request code passed when the splash activity is started for result.
	 */
	static final int SPLASH_AD_REQUEST = 10;

	public AdwoAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void finish() {
		// Dropping the listener silences any SDK callback that arrives later.
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "AdWo finish");
	}

	@Override
	public void handle() {
		// The timer starts before any check; the two null branches stop it without reporting
		// anything.
		startTimer();
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			shutdownTimer();
		} else {
			activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				shutdownTimer();
			} else {
				try {
					// 128: 全屏广告
					if (adsMogoLayout.configCenter.getAdType() == 128) {
						adUtil = FSAdUtil.getInstance();
						adUtil.setSplashAdListener(this);
						adUtil.loadAd(activity, getRation().key, true);
					} else {
						AdStyle adStyle = adsMogoLayout.configCenter.rationData.getCurrentConfig().getExtra();
						int color = Color.rgb(adStyle.backgroundRed,
								adStyle.backgroundGreen, adStyle.backgroundBlue);
						AdwoAdView.setAggChannelId((byte) 3);
						adView = new AdwoAdView(activity, getRation().key,
								getRation().testMode);
						adView.setBackgroundColor(color);
						adView.setListener(this);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// -1 is RelativeLayout.TRUE, which centres the banner in its parent.
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
								-1);
						adsMogoLayout.addView(adView, layoutParams);
					}
				} catch (Exception e) {
					// Any exception during setup is reported once as a failure with no view.
					if (adsMogoCoreListener != null) {
						shutdownTimer();
						adsMogoCoreListener.requestAdFail(null);
						adsMogoCoreListener = null;
					}
				}
			}
		}
	}

	/*
	 * Adwo AdListener 接口
	 */
	@Override
	public void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode) {
		Logger.debug(SdkConstants.sdkTag, "AdWo failure, code is "
				+ errorCode.getErrorString());
		shutdownTimer();
		if (!activity.isFinishing()) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
			if (adsMogoLayout != null) {
				if (adsMogoCoreListener != null) {// 请求广告失败,通知 AdsMogoLayout
					adsMogoCoreListener.requestAdFail(adView);
					adsMogoCoreListener = null;
				}
			}
		}
	}

	@Override
	public void onReceiveAd(AdwoAdView adView) {
		Logger.debug(SdkConstants.sdkTag, "AdWo onReceiveAd");
		shutdownTimer();
		if (!activity.isFinishing()) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
			if (adsMogoLayout != null) {
				if (adsMogoCoreListener != null) {// 请求广告成功,通知 AdsMogoLayout
					adsMogoCoreListener.requestAdSuccess(adView, 33);
					adsMogoCoreListener = null;
				}
			}
		}
	}

	/**
	 * Unlike the SDK callbacks, this path does not check whether the activity is finishing.
	 */
	@Override
	public void requestTimeOut() {
		Logger.debug(SdkConstants.sdkTag, "AdWo failure is time out");
		shutdownTimer();
		// 请求广告失败,通知 AdsMogoLayout
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout != null) {
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdFail(adView);
				adsMogoCoreListener = null;
			}
		}
	}

	/**
	 * Splash-ad failure overload; it reports without a view because no view was added.
	 */
	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		Logger.debug(SdkConstants.sdkTag, "AdWo failure, code is "
				+ errorCode.getErrorString());
		shutdownTimer();
		if (!activity.isFinishing()) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
			if (adsMogoLayout != null) {
				if (adsMogoCoreListener != null) {// 请求广告失败,通知 AdsMogoLayout
					adsMogoCoreListener.requestAdFail(null);
					adsMogoCoreListener = null;
				}
			}
		}
	}

	/*
	 * Adwo SplashAdListener 接口
	 */
	@Override
	public void onReceiveAd(FSAd fsAd) {
		// A null ad reports nothing and leaves the timer running. Otherwise the splash opens in
		// the SDK's own activity, and success is reported with no view since nothing was added to
		// the layout.
		if (fsAd != null) {
			Intent intent = new Intent(activity, AdwoSplashAdActivity.class);
			intent.putExtra("FSAd", fsAd);
			activity.startActivityForResult(intent, SPLASH_AD_REQUEST);
			shutdownTimer();
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdSuccess(null, 33);
				adsMogoCoreListener = null;
			}
		}
	}

}
