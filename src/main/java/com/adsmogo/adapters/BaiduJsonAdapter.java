/*
 * Shows a Baidu banner whose ration key is a JSON object holding AppID and AppSEC. handle() parses
 * the key, passes the secret to AdView.b and the id to AdView.a, creates an empty RelativeLayout
 * container and builds an a_2 from the context, a random b_2 value, that container, centered
 * params and this adapter; the container is then centered in the AdsMogo layout. onAdReady() takes
 * the AdView from adService.a(), styles it from the stored extra and reports success; onAdFailed()
 * reports failure and drops its view references. Results go through sendResult(), which forwards
 * only to a live layout, unfinished activity and present listener, with code 44 for success.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;
import com.baidu.mobads.AdView;
import com.baidu.mobads.a_2;
import com.baidu.mobads.b_2;
import com.baidu.mobads.c;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduJsonAdapter extends AdsMogoAdapter implements c {

	// 广告视图对象
	AdView adView;
	a_2 adService;
	private Activity activity;
	AdStyle extra;
	RelativeLayout adViewrelativeLayout;

	public BaiduJsonAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
		super(adMogoLayout, ration);
		// The activity is captured at construction; the callbacks check this field, while
		// sendResult() re-reads the activity from the layout.
		activity = adMogoLayout.activityReference.get();
	}

	/**
	 * Picks one b_2 value uniformly: with three values, nextFloat() in [0,1) times 3 lies in
	 * [0,3), and truncation gives index 0, 1 or 2.
	 */
	private b_2 getRandomAdType() {
		Random random = new Random();
		float randomMode = random.nextFloat() * b_2.values().length;
		return b_2.values()[(int) randomMode];
	}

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
			adsMogoCoreListener
					.requestAdSuccess(view, 44);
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
		Logger.debug(SdkConstants.sdkTag, "BaiDu Finished");
	}

	@Override
	public void handle() {

		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			Logger.warn(SdkConstants.sdkTag, "adMogoLayout get fail");
			return;
		}

		Context context = adMogoLayout.activityReference.get();
		if (context == null) {
			Logger.warn(SdkConstants.sdkTag, "context get fail");
			return;
		}
		try {
			// getString() throws JSONException when either field is missing, which the catch below
			// reports as a failure.
			JSONObject objectId = new JSONObject(getRation().key);
			String appId = objectId.getString("AppID");
			String appSecret = objectId.getString("AppSEC");
			// Both values must be non-empty; otherwise failure is reported while the container is
			// still null on a first call.
			if (!TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(appId)) {
				AdView.b(appSecret);
				AdView.a(appId);
				adViewrelativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// The container and its params go to a_2 before the container itself is added to
				// the layout.
				adService = new a_2(context, getRandomAdType(),
						adViewrelativeLayout, params, this);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adMogoLayout.addView(adViewrelativeLayout, params2);
				// extra is kept for onAdReady(), which reads its colour fields.
				extra = adMogoLayout.configCenter.rationData.getCurrentConfig()
						.getExtra();
			} else {
				sendResult(false, adViewrelativeLayout);
			}
		} catch (JSONException e) {
			// A key that is not valid JSON ends here.
			Logger.info(SdkConstants.sdkTag, "get Bidu key fail", e);
			sendResult(false, adViewrelativeLayout);
		} catch(Exception e){
			Logger.info(SdkConstants.sdkTag, "create BaiduView fail", e);
			sendResult(false, adViewrelativeLayout);
		}

	}

	public void onAdClick() {

	}

	public void onAdFailed(String message) {
		Logger.debug(SdkConstants.sdkTag, "Baidu Fail msg is " + message);
		if (activity != null && !activity.isFinishing()) {
			sendResult(false, adViewrelativeLayout);
		}
		// References are cleared after reporting, so the failed view and container are no longer
		// held by the adapter.
		if (adView != null) {
			adView = null;
		}
		if (adViewrelativeLayout != null) {
			adViewrelativeLayout = null;
		}
	}

	public void onAdReady() {
		Logger.debug(SdkConstants.sdkTag, "Baidu AdReady");
		try {
			adView = adService.a();
			// The background uses the config's RGB, for example 255, 255, 255 gives white; the
			// text RGB is passed to adView.a().
			adView.setBackgroundColor(Color.rgb(extra.backgroundRed, extra.backgroundGreen,
					extra.backgroundBlue));
			adView.a(Color.rgb(extra.textRed, extra.textGreen, extra.textBlue));
			Logger.debug(SdkConstants.sdkTag, "Baidu Success");
			if (activity != null && !activity.isFinishing()) {
				sendResult(true, adViewrelativeLayout);
			}
		} catch (Exception e) {
			Logger.info(SdkConstants.sdkTag, "BaiBu AdReady fail : ", e);
			// Any exception while fetching or styling the view becomes a failure.
			sendResult(false, adViewrelativeLayout);
		}

	}

	public void onAdShow() {

	}

	public void onAdSwitch() {

	}
}
