/*
 * Wraps a banner SDK view as an ad adapter with a 15-second timeout. handle() creates the banner
 * with refresh interval 0, centres it in the layout and attaches this listener only after adding
 * it. A failure comes from the error callback, a construction exception or the timeout, and a
 * success comes from the show callback. Each report first checks adsMogoCoreListener and then sets
 * it to null, so no later callback can report a second time.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdBanner;

import java.util.Timer;
import java.util.TimerTask;

public class MobiSageAdapter extends AdsMogoAdapter implements
		IMobiSageAdViewListener {
	Activity activity;
	private MobiSageAdBanner adView;
	private final Timer timer = new Timer();
	/**
	 * The timeout reports only when handle() has set an activity. If the layout or activity was
	 * missing, it stays silent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug(SdkConstants.sdkTag, "MobiSage failure, Time out.");
			timer.cancel();
			if (activity != null && !activity.isFinishing() && adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdFail(null);
				adsMogoCoreListener = null;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Fires once, 15000 ms after construction, on the Timer thread, and hands off to the handler.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	public MobiSageAdapter(AdsMogoLayout adMogoLayout, SortableAd sortableAd) {
		super(adMogoLayout, sortableAd);
		// reports a timeout unless an ad result cancels the timer first
		timer.schedule(task, 15000);
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	/**
	 * The null check and reset of adView mean a second finish() call does not destroy the banner
	 * twice.
	 */
	@Override
	public void finish() {
		adsMogoCoreListener = null;
		timer.cancel();
		if (adView != null) {
			adView.destoryAdView();
			adView = null;
		}
	}

	@Override
	public void handle() {

		AdsMogoLayout adsMogoLayoutReferenceF = adMogoLayoutReference.get();
		if (adsMogoLayoutReferenceF != null) {
			activity = adsMogoLayoutReferenceF.activityReference.get();
			if (activity != null) {
				try {
					// no banner is created for ad type 128
					if (adsMogoLayoutReferenceF.configCenter.getAdType() == 128) {
						return;
					}
					adView = new MobiSageAdBanner(activity, getRation().key,
							null, null);
					adView.setAdRefreshInterval(0);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					adsMogoLayoutReferenceF.addView(adView, params);
					adView.setMobiSageAdViewListener(this);
				} catch (Exception e) {
					Logger.error(SdkConstants.sdkTag,
							"mobisage failure at new adView()：" + e);
					e.printStackTrace();
					if (timer != null)
						timer.cancel();
					if (adsMogoCoreListener != null) {
						adsMogoCoreListener.requestAdFail(null);
						adsMogoCoreListener = null;
					}
				}
			}
		}
	}

	@Override
	public void onMobiSageAdViewClick(Object view) {
	}

	@Override
	public void onMobiSageAdViewError(Object view) {
		System.out.println(">>>>eerrere" + view);
		timer.cancel();
		if (!activity.isFinishing() && adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(null);
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void onMobiSageAdViewHide(Object view) {

	}

	@Override
	public void onMobiSageAdViewShow(Object view) {
		// Detaches the banner's listener, then passes the banner with code 31 and clears the core
		// listener so a later error cannot report again.
		timer.cancel();
		Logger.debug(SdkConstants.sdkTag, "MobiSage AdViewShow");
		adView.setMobiSageAdViewListener(null);
		AdsMogoLayout adsMogoLayoutReferenceF = adMogoLayoutReference.get();
		if (!activity.isFinishing() && adsMogoLayoutReferenceF != null
				&& adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdSuccess(adView, 31);
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void onMobiSageAdViewUpdate(Object view) {
		// An update only stops the timeout. Nothing is reported, so the core listener stays set.
		timer.cancel();
	}
}
