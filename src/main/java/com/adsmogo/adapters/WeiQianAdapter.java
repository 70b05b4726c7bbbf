/*
 * Uses the ADView widget instead of HTTP requests. The constructor reads AppID and PublisherID
 * from the ration key and throws JSONException if either is missing. handle starts the base
 * timeout timer, creates and initializes the view for ad type 2, registers this object as the
 * view's callback, and adds the view centered in the layout. The result then reaches sendResult
 * through didReceiveAd, didFailReceiveAd or requestTimeOut.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.wqmobile.sdk.widget.ADView;
import com.wqmobile.sdk.widget.WQCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天翌通道。
 * 
 */

public class WeiQianAdapter extends AdsMogoAdapter implements WQCallback {

	private Activity activity;
	private ADView adView;

	private String appId = null;
	private String publisherId = null;

	public WeiQianAdapter(AdsMogoLayout adsMogoLayoutCore, SortableAd ration)
			throws JSONException {
		super(adsMogoLayoutCore, ration);

		JSONObject json = new JSONObject(getRation().key);
		appId = json.getString("AppID");
		publisherId = json.getString("PublisherID");// 发布者的ID，每个平台有自己唯一的ID。

		Logger.verbose(SdkConstants.sdkTag, "WeiQianSDKAdapter start");
	}

	/**
	 * Stops the timer first, and clears adsMogoCoreListener after reporting, so a later callback
	 * or timeout finds no listener and reports nothing.
	 */
	private void sendResult(boolean success, ViewGroup view) {
		this.shutdownTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {
				if (activity.isFinishing()) {
					return;
				} else if (adsMogoCoreListener != null) {
					if(!success){
						adsMogoCoreListener.requestAdFail(view);
					}else{
						adsMogoCoreListener.requestAdSuccess(view, 56);
					}
					adsMogoCoreListener = null;
				}
			}
		}
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void didFailReceiveAd() {
		Logger.debug(SdkConstants.sdkTag, "WeiQian failure");
		adView.setAdReceiveCallBack(null);
		// activity is assigned in handle, so these callbacks depend on handle having run first.
		if (activity.isFinishing()) {
			return;
		} else {
			sendResult(false, adView);
		}

	}

	@Override
	public void didReceiveAd() {
		Logger.debug(SdkConstants.sdkTag, "WeiQian success");
		adView.setAdReceiveCallBack(null);
		if (activity.isFinishing()) {
			return;
		} else {
			sendResult(true, adView);
		}
	}

	@Override
	public void finish() {
		// With the listener gone, any later callback or timeout reports nothing.
		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "WeiQian finish");

	}

	@Override
	public void handle() {
		startTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			shutdownTimer();
			return;
		}
		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			shutdownTimer();
			return;
		}
		adMogoLayout.configCenter.rationData.getCurrentConfig().getExtra();

		try {
			// Only ad type 2 creates the view and calls Init, passing 600 and the ration's test
			// mode; the type 1 branch does nothing.
			if (adMogoLayout.configCenter.getAdType() == 2) {
				adView = new ADView(activity);
				adView.Init(appId, publisherId, 600, getRation().testMode);
			} else if (adMogoLayout.configCenter.getAdType() == 1) {

			}
			adView.setAdReceiveCallBack(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, so the view is centered in the layout.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			adMogoLayout.addView(adView, layoutParams);
		} catch (Exception e) {
			// Any exception while building or adding the view reports failure and passes whatever
			// adView currently holds.
			Logger.debug(SdkConstants.sdkTag, "WeiQian failure");
			sendResult(false, adView);
		}

	}
	
	@Override
	public void requestTimeOut() {
		// Failure is reported before the base class handles the timeout; if a result was already
		// sent, the listener is null and only the log and the base call take effect.
		Logger.error(SdkConstants.sdkTag, "weiqian time out");
		sendResult(false, null);
		super.requestTimeOut();
	}

}
