/*
 * Turns a third-party banner view into an ad adapter. handle() builds the view, tints it with the
 * configured background colour, centres it in the layout and registers this adapter as its
 * listener. The outcome reaches the core listener through sendResult from onReceiveAd,
 * onReceiveFailed or a 12-second timeout. Each of these paths cancels the shared timer. After
 * finish() clears the listener, sendResult reports nothing.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.tencent.mobwin.AdView;
import com.tencent.mobwin.a_2;

import java.util.Timer;
import java.util.TimerTask;

public class MobWINAdapter extends AdsMogoAdapter implements a_2 {
	Activity activity;
	AdView adView;
	private final Timer timer = new Timer();
	/**
	 * This handler belongs to the thread that built the adapter, so the timeout is reported on
	 * that thread rather than on the Timer's own thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug(SdkConstants.sdkTag, "MobWIN failure, Time out.");
			timer.cancel();
			if (!activity.isFinishing())
				sendResult(false, adView);
			super.handleMessage(msg);
		}

	};
	/**
	 * Fires once, 12000 ms after construction, on the Timer thread, and only posts a message so
	 * the handler does the work.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	public MobWINAdapter(AdsMogoLayout adMogoLayout, SortableAd sortableAd) {
		super(adMogoLayout, sortableAd);
		// reports a timeout unless an ad result cancels the timer first
		timer.schedule(task, 12000);
	}


	/**
	 * Drops the result when the layout or its activity is gone, the activity is finishing, or
	 * finish() has nulled the listener. Otherwise a failure passes the view to requestAdFail and a
	 * success passes it with code 6 to requestAdSuccess.
	 */
	final void sendResult(boolean isSuccess, ViewGroup value) {

		AdsMogoLayout adsMogoLayoutReferenceF = adMogoLayoutReference.get();
		if (adsMogoLayoutReferenceF == null)
			return;
		Activity mContext = adsMogoLayoutReferenceF.activityReference.get();
		if (mContext == null || mContext.isFinishing())
			return;
		if (adsMogoCoreListener == null) {
			return;
		}
		
		if (!isSuccess) {
			adsMogoCoreListener.requestAdFail(value);
		} else {
			adsMogoCoreListener.requestAdSuccess(value, 6);
		}
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		timer.cancel();
		Logger.debug(SdkConstants.sdkTag, "MobWIN Finished");
	}

	@Override
	public void handle() {
		// If the layout or activity is already gone, the timer is cancelled so no timeout fires,
		// and no view is created.
		AdsMogoLayout adsMogoLayoutReferenceF = adMogoLayoutReference.get();
		if (adsMogoLayoutReferenceF == null) {
			timer.cancel();
			return;
		}
		activity = adsMogoLayoutReferenceF.activityReference.get();
		if (activity == null) {
			timer.cancel();
			return;
		}
		adView = new AdView(activity, getRation().key, "qq_center",
				"MOBWIN_APP_KEY");
		// After this the view reports to onReceiveAd or onReceiveFailed.
		adView.a(this);
		AdStyle adStyle = adsMogoLayoutReferenceF.configCenter.rationData
				.getCurrentConfig().getExtra();
		// Each channel comes from the current config's extra style, so components 255, 255, 255
		// give opaque white.
		int bgColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen,
				adStyle.backgroundBlue);
		adView.setBackgroundColor(bgColor);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		adsMogoLayoutReferenceF.addView(adView, params);
	}

	@Override
	public void onReceiveAd() {
		timer.cancel();
		Logger.debug(SdkConstants.sdkTag, "MobWIN success");
		// Passes null to the setter used in handle(), detaching this adapter before the result is
		// reported.
		adView.a(null);
		if (!activity.isFinishing())
			sendResult(true, adView);
	}

	@Override
	public void onReceiveFailed(int errorCode) {
		timer.cancel();
		String eCode = "";
		// Codes 1 and 10 to 13 pick a specific log message and any other code picks the default.
		// The message is only logged, and failure is reported either way.
		switch (errorCode) {
		case 1:
			eCode = "网络原因,广告请求失败！";
			break;
		case 10:
			eCode = "广告服务不可用,广告请求失败！";
			break;
		case 11:
			eCode = "GIF动画解码失败,广告请求失败！";
			break;
		case 12:
			eCode = "图片拉取错误,广告请求失败！";
			break;
		case 13:
			eCode = "服务器数据异常,广告请求失败！";
			break;
		default:
			eCode = "未知原因,广告请求失败！";
			break;
		}
		Logger.debug(SdkConstants.sdkTag, "MobWIN failure, message is "
				+ eCode);
		adView.a(null);
		if (!activity.isFinishing())	
		sendResult(false,adView);
	}

}
