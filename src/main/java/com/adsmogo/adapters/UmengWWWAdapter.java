/*
 * Loads a Umeng exchange ad into a RelativeLayout container and reports the result through
 * sendResult. handle() uses the ration key as the app key by writing static ExchangeConstants
 * fields, which every exchange view in the process then shares. It registers an
 * InitializeListener, lets an ExchangeViewManager fill the container, and adds the container
 * centered in the layout. An empty key is reported as a failure at once, with a null view.
 * finish() does nothing, so the core listener is never cleared by this adapter.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;

/**
 * Adapter for the Umeng exchange SDK. The ration key is used directly as the app key.
 */
public class UmengWWWAdapter extends AdsMogoAdapter {

	public UmengWWWAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);

	}

	/**
	 * Drops the result if the layout is gone, the activity is null or finishing, or no core
	 * listener is set; otherwise it forwards failure, or success with the value 55.
	 */
	final void sendResult(final boolean success, ViewGroup viewGroup) {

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
		} else {
			adsMogoCoreListener.requestAdSuccess(viewGroup, 55);
		}
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {

		// Any exception during setup is only printed, so no result is reported in that case.
		try {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();

			if (adsMogoLayout == null) {
				Logger.warn(SdkConstants.sdkTag,"adMogoLayout get fail");
				return;
			}
			Context activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				Logger.warn(SdkConstants.sdkTag,"context get fail");
				return;
			}
			String URL = getRation().key;
			// Covers both null and "" keys.
			if (TextUtils.isEmpty(URL)) {

				Logger.warn(SdkConstants.sdkTag,"umeng get ClientID fail");

				sendResult(false, null);

			} else {
				// These are static, process-wide settings, not per-view options.
				com.umeng.common.Log.LOG = true;
				ExchangeConstants.APPKEY = URL;
				ExchangeConstants.ONLY_CHINESE = false; 
				ExchangeConstants.DEBUG_MODE = false;

				// Declared final so the anonymous listener can capture it; the same container is
				// filled by the manager and passed to sendResult.
				final RelativeLayout r = new RelativeLayout(activity);
				ExchangeDataService exchangeDataService = new ExchangeDataService();
				exchangeDataService.initializeListener = new XpListenersCenter.InitializeListener() {
					public void onStartRequestData(int field) {
					}

					public void onReceived(int received) {
						Logger.verbose(SdkConstants.sdkTag,"Umeng onReceived");
						// A positive count is success: received = 3 reports success, while 0 or a
						// negative count reports failure.
						if (received > 0) {
							sendResult(true, r);
						} else {
							sendResult(false, r);
						}
					}
				};
				ExchangeViewManager mExchangeViewManager = new ExchangeViewManager(
						activity, exchangeDataService);
				mExchangeViewManager.setLoopInterval(1000000);
				mExchangeViewManager.addView(r,
						6);
				RelativeLayout.LayoutParams adsMogoLayoutParams = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				adsMogoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// The container is attached whether or not data has arrived yet; the listener
				// reports the outcome later.
				adsMogoLayout.addView(r, adsMogoLayoutParams);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
