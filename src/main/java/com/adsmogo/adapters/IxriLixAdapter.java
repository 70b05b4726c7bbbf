/*
 * handle chooses a path from the layout's configured ad type. Type 128 initializes IxriLixManager
 * and shows a full-screen ad; any other type builds a banner AdView, centres it and loads it.
 * Before either path, non-empty user-profile fields and the device's line number are copied into
 * IxriLixSettings. Each reporting callback detaches the event listener and calls sendResult, which
 * reports at most once because it clears adsMogoCoreListener. finish removes the banner and clears
 * the listener in the same way.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.IxriLixManager;
import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdEventListener;
import com.ixrilix.android.ads.views.AdView;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.UserProfile;

/**
 * Runs an IxriLix banner or full-screen ad inside an AdsMogo layout and reports the outcome to the
 * core listener.
 */
public class IxriLixAdapter extends AdsMogoAdapter implements AdEventListener {
	/**
	 * AdView component
	 */
	private AdView adView;

	/**
	 * Set by handle. The callbacks dereference it, so they depend on handle having reached that
	 * assignment.
	 */
	private Activity activity;
	/**
	 * Reset to true for every banner load, so that only the first onRefreshAd after that load is
	 * reported.
	 */
	private boolean firstRefresh = true;

	public IxriLixAdapter(AdsMogoLayout adsMogoLayoutCore,
			SortableAd ration) {
		super(adsMogoLayoutCore, ration);		
	}
	
	// send a value to AdsMogo Core under defined rules
	private void sendResult(boolean onSucceed, ViewGroup layout) {
		// Detaches from IxriLix events so later callbacks for this request are ignored.
		IxriLixManager.setEventListener(null);
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference
				.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null || activity.isFinishing()
				|| adsMogoCoreListener == null) {
			return;
		}
		if (!onSucceed) {
			adsMogoCoreListener.requestAdFail(layout);
		} else {
			adsMogoCoreListener.requestAdSuccess(layout, 21);
		}
		// Clearing the listener makes reporting one-shot: a second callback for the same request
		// stops at the null check above.
		adsMogoCoreListener = null;
	}

	/*
	 * @see com.adsmogo.adapters.AdsMogoAdapter#click()
	 */
	@Override
	public SortableAd click() {
		return getRation();
	}

	/*
	 * @see com.adsmogo.adapters.AdsMogoAdapter#finish()
	 */
	@Override
	public void finish() {
		// Clears both the banner view and the core listener, so any callback that arrives after
		// finish reports nothing.
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference
		.get();
		adsMogoLayout.removeView(adView);
		Logger.debug(SdkConstants.sdkTag, "IxriLix Finished");
		if (adView != null) {
			adView = null;
		}
		adsMogoCoreListener = null;
	}

	/*
	 * @see com.adsmogo.adapters.AdsMogoAdapter#handle()
	 */
	@Override
	public void handle() {

		AdsMogoLayout adsMogoLayout = adMogoLayoutReference
				.get();
		if (adsMogoLayout == null) {
			return;
		}
		activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// 測試模式:true
		// 正式模式:false
		IxriLixSettings.setDebugMode(false);
		IxriLixSettings.setTestMode(false);
		// 广 告 条 位 刷 新 时 间
		IxriLixSettings.setRefreshInterval(-1);
		
		// Each profile field is forwarded only when it is non-empty, so a missing field leaves the
		// matching setting untouched.
		String userId = UserProfile.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            IxriLixSettings.setUserId(userId);
        }
        
        String country = UserProfile.getCountry();
        if (!TextUtils.isEmpty(country)) {
            IxriLixSettings.setCountry(country);
        }
        
        String city = UserProfile.getCity();
        if (!TextUtils.isEmpty(city)) {
            IxriLixSettings.setCity(city);
        }
        String region = UserProfile.getRegion();
        
        if (!TextUtils.isEmpty(region)) {
            IxriLixSettings.setRegion(region);
        }
        // getLine1Number may return null or an empty string, and isEmpty skips both.
        TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tManager.getLine1Number();
        if (!TextUtils.isEmpty(phoneNumber)) {
            IxriLixSettings.setPhoneNumber(phoneNumber);
        }
		try {
			// 128: full-screen ad type
			if (adsMogoLayout.configCenter.getAdType() == 128) {
				IxriLixManager.init(activity);
				IxriLixSettings.setLogoResource(2130837515);
				// 对 容 器 回 调 接 口 实 例 化
				IxriLixManager.setEventListener(this);
				// 动 画 效 果 的 ID
				IxriLixSettings.setAnimationStyle(-1);
				// 是 否 启 用 动 画 效 果
				IxriLixSettings.setAnimationEnabled(true);
				// 广 告 配 置
				IxriLixSettings.setFullScreenAdSpaceId(getRation().key);
				// The full-screen path adds no view to the layout. Its outcome arrives through
				// onReceiveFullScreenAd or onFailedToReceiveFullScreenAd.
				IxriLixManager.getInstance().show();
			} else {
				// The listener is registered before the banner is created and loaded, so callbacks
				// from the load reach this adapter.
				IxriLixManager.setEventListener(this);
				adView = new AdView(activity, getRation().key, true, false);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				adsMogoLayout.addView(adView, layoutParams);
				firstRefresh = true;
				adView.load();
			}
		} catch (IllegalArgumentException e) {
			sendResult(false, null);
		}
	}

	/**
	 * This callback and the other empty ones are not part of reporting. Only the receive, refresh
	 * and failure callbacks call sendResult.
	 */
	@Override
	public void onDisplayFullScreenAd() {

	}

	@Override
	public void onEndFullScreenLandpage() {

	}

	@Override
	public void onFailedToPlayVideoAd() {
		Logger.debug(SdkConstants.sdkTag, "IxriLix onFailedToPlayVideoAd");

	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		Logger.debug(SdkConstants.sdkTag, "IxriLix onFailedToReceiveAd");
		IxriLixManager.getInstance();
		IxriLixManager.setEventListener(null);
		// Passes the failed view as the layout. This callback does not check isFinishing itself;
		// sendResult still drops the report if the activity is finishing.
		sendResult(false, view);
		view.destroyDrawingCache();
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		Logger.debug(SdkConstants.sdkTag, "IxriLix onFailedToReceiveFullScreenAd");
		IxriLixManager.getInstance();
		IxriLixManager.setEventListener(null);
		if (!activity.isFinishing()) {
			sendResult(false, null);
		}
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		Logger.debug(SdkConstants.sdkTag, "IxriLix onFailedToReceiveVideoAd");
		IxriLixManager.getInstance();
		IxriLixManager.setEventListener(null);

		if (!activity.isFinishing()) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference
					.get();
			if (adsMogoLayout == null) {
				return;
			}
			// Reports the failure with whatever banner view exists, then drops the adapter's
			// reference to it.
			sendResult(false, adView);
			if (adView != null) {
				adView.destroyDrawingCache();
			}
			adView = null;
		}
	}

	@Override
	public void onFailedToRefreshAd(AdView view) {

	}

	@Override
	public void onPlayVideoAd() {
		Logger.debug(SdkConstants.sdkTag, "IxriLix PlayVideoAd success");

	}

	@Override
	public void onReceiveAd(AdView view) {
		Logger.debug(SdkConstants.sdkTag, "IxriLix BannerAd success");
		IxriLixManager.getInstance();
		IxriLixManager.setEventListener(null);
		
		if (!activity.isFinishing()) {
			sendResult(true, view);
		}
	}

	@Override
	public void onReceiveFullScreenAd() {
		Logger.debug(SdkConstants.sdkTag, "IxriLix FullScreenAd success");
		IxriLixManager.setEventListener(null);
		
		if (!activity.isFinishing()) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference
					.get();
			if (adsMogoLayout == null) {
				return;
			}
			// The full-screen ad is displayed only after it has been received, and success is then
			// reported with no layout view.
			IxriLixManager.getInstance().display((Object) null);
			sendResult(true, null);
		}
	}
	
	@Override
	public void onRefreshAd(AdView view) {
		// IxriLix may call this on each refresh; only the first one counts as the load result.
		if(firstRefresh){
		Logger.debug(SdkConstants.sdkTag, "IxriLix onRefreshAd");
		firstRefresh = false;
		IxriLixManager.getInstance();
		IxriLixManager.setEventListener(null);
		if (!activity.isFinishing()) {
			sendResult(true, view);
		}
		}
	}

	@Override
	public void onReceiveVideoAd() {

	}

	@Override
	public void onStartFullScreenLandPage() {

	}

	@Override
	public boolean onRecvSms(AdView view, String message) {
		return false;
	}

}
