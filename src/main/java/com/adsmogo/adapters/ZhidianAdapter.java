/*
 * Shows a banner from the com.adzhidian AdView inside the AdsMogoLayout and reports the result to
 * the layout's core listener. handle() initialises ZhidianManager with the ration key, creates the
 * view at a fixed 320×50 dip size, adds it centred in the layout and registers this adapter as its
 * listener. onReceiveAd and onFailedToReceiveAd clear that listener and report the outcome through
 * sendResult, which forwards it only while the layout, activity and core listener are all still
 * present.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adzhidian.sundry.AdListener;
import com.adzhidian.util.AdZhidianUtil;
import com.adzhidian.view.AdView;
import com.adzhidian.view.ZhidianManager;

/**
 * Zhidian Ad Adapter
 */
public class ZhidianAdapter extends AdsMogoAdapter implements AdListener {

    public ZhidianAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
        super(adMogoLayout, ration);
    }

    private Activity activity;
    private AdView adView;

    @Override
    public void handle() {
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            return;
        }
        activity = adsMogoLayoutCore.activityReference.get();
        if (activity == null) {
            return;
        }
        try {
            // Ad type 128 returns before anything is initialised, and no result is reported for
            // it.
            if (adsMogoLayoutCore.configCenter.getAdType() == 128) {
                return;
            }
            // Initialisation with the ration key happens before the view is constructed.
            ZhidianManager.init(getRation().key);
            adView = new AdView(activity);
            // Width and height are fixed at 320 and 50 dip, each converted to pixels by
            // AdZhidianUtil.dip2px with the application context.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    AdZhidianUtil.dip2px(activity.getApplicationContext(), 320.0F),
                    AdZhidianUtil.dip2px(activity.getApplicationContext(), 50.0F));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            adsMogoLayoutCore.addView(adView, lp);
            // Registered only after the view is in the layout.
            adView.setReceiveAdListener(this);
        } catch (Exception ex) {
            // Any exception from init, view creation or addView ends the request; adView is still
            // null here if init or the constructor threw.
            sendResult(false, adView);
            return;
        }
    }

    @Override
    public void finish() {
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "zhidian funished");
    }

    @Override
    public SortableAd click() {
        return getRation();
    }

    @Override
    public void onFailedToReceiveAd() {
        Logger.debug(SdkConstants.sdkTag, "zhidian failure");
        // Cleared before reporting, so this view stops calling the adapter after its first result.
        adView.setReceiveAdListener(null);
        if (!activity.isFinishing()) {
            sendResult(false, adView);
        }
    }

    @Override
    public void onReceiveAd() {
        Logger.debug(SdkConstants.sdkTag, "zhidian success");
        adView.setReceiveAdListener(null);
        if (!activity.isFinishing()) {
            sendResult(true, adView);
        }
    }

    private void sendResult(boolean flag, ViewGroup viewGroup) {
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            return;
        }
        Activity activity = adsMogoLayoutCore.activityReference.get();
        // Re-reads the activity from the layout rather than trusting the field set in handle().
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        if (!flag) {
            adsMogoCoreListener.requestAdFail(viewGroup);
        } else {
            adsMogoCoreListener.requestAdSuccess(viewGroup, 47);
        }
    }
}
