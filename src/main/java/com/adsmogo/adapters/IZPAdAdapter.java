/*
 * Serves IZP banner and full-screen ads in the ad layout. handle() creates an IZPView with the
 * ration's test flag and key, maps the layout's ad type to the view's adType, sets this adapter as
 * delegate, centres the view and starts ad exchange. The first fresh ad or error report clears the
 * delegate and forwards the result through sendResult, which reports only while the layout and
 * activity are alive. The should-request and should-show hooks always answer true. finish() stops
 * the exchange and drops the core listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.izp.views.IZPDelegate;
import com.izp.views.IZPView;

/**
 * IZP广告Adapter,支持全屏和banner广告
 * 
 */
public class IZPAdAdapter extends AdsMogoAdapter implements IZPDelegate  {
	private Activity activity;
	/**
	 * Set by handle() and holds the same layout that sendResult re-reads from the reference.
	 */
	private AdsMogoLayout adMogoLayout;
	private IZPView adView;

	public IZPAdAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);
	}

	/**
	 * Success reports a fixed 40 as its second argument. The core listener is not cleared here;
	 * the callbacks clear the view's delegate before calling this.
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
				adsMogoCoreListener.requestAdSuccess(view, 40);
			}
		}
	}

	@Override
	public SortableAd click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		Logger.debug(SdkConstants.sdkTag, "IZP finished");
		// Relies on handle() having created adView.
		adView.stopAdExchange();
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}
		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			adView = new IZPView(activity);
			adView.isDev = getRation().testMode;//是否是测试模式
			adView.productID=getRation().key;
			// 2: banner, 128: full screen
			if (adMogoLayout.configCenter.getAdType() == 2) {
				adView.adType="1";
			} else if (adMogoLayout.configCenter.getAdType() == 128) {
				adView.adType="2";
			}
			
			adView.delegate = this;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			adMogoLayout.addView(adView, rl);
			// Started only after the delegate is set and the view is in the layout, so results
			// reach this adapter.
			adView.startAdExchange();
		} catch (Exception e) {
			// Any exception during setup becomes a failure report.
			sendResult(false, adView);
		}
	}

	@Override
	public void didReceiveFreshAd(IZPView adView, int adNumberInterval) {
		System.out.println("成功请求到一则广告,count代表请求到第几条广告，从1开始，累加计数"+adNumberInterval);
		Logger.debug(SdkConstants.sdkTag, "IZP success");
		// Clears the delegate on the view built by handle(), not on the callback's parameter,
		// before reporting success.
		this.adView.delegate=null;
		if (activity.isFinishing()) {
			return;
		}
		sendResult(true, adView);
	}

	@Override
	public void didShowFreshAd(IZPView adView) {
		System.out.println("广告成功显示");
	}

	@Override
	public void didStopFullScreenAd(IZPView adView) {
		System.out.println("用户停止贴片广告,在显示全屏贴片广告的时候，当用户点击了跳过按钮时候，调用此方法。此时广告请求已经停止");
	}

	@Override
	public void errorReport(IZPView adView, int errorCode, String errorMsg) {
		Logger.debug(SdkConstants.sdkTag, "IZP failed");
		Logger.debug(SdkConstants.sdkTag, "code:"+errorCode);
		Logger.debug(SdkConstants.sdkTag, "errorMsg:"+errorMsg);
		System.out.println("IZP failed");
		System.out.println("code:"+errorCode);
		System.out.println("errorMsg:"+errorMsg);
		// Here the parameter's delegate is cleared before failure is reported; a finishing
		// activity gets no report.
		adView.delegate=null;
		if (activity.isFinishing()) {
			return;
		}
		sendResult(false, adView);
	}

	@Override
	public boolean shouldRequestFreshAd(IZPView adView) {
		System.out.println("是否请求一条广告,默认是请求一条广告，如果返回是fasle 则不请求广告，SDK会定时调用该函数");
		// Always true, so every fresh ad the SDK offers is requested.
		return true;
	}

	@Override
	public boolean shouldShowFreshAd(IZPView adView) {
		System.out.println("是否显示请求到的广告,默认是显示，如果返回是fasle 则不显示，SDK会定时调用该函数");
		// Always true, so every fetched ad is shown.
		return true;
	}

	@Override
	public void willLeaveApplication(IZPView adView) {
		System.out.println("用户点击广告后将切换到浏览器");
	}

}
