/*
 * Shows a banner from the com.winad AdView inside the AdsMogoLayout and reports the outcome to the
 * layout's core listener. handle() builds the view with the current config's AdStyle colours and
 * the ration key, registers this adapter as its ADListener, requests an ad and attaches the view
 * centred in the layout. The first receive or fail callback clears the view's listener and goes
 * through sendResult. sendResult drops the report when the layout or activity is gone or
 * finishing, or after finish() has cleared the core listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.winad.android.ads.ADListener;
import com.winad.android.ads.AdView;

/**
 * Winad Ad Adapter
 */
public class WinAdAdapter extends AdsMogoAdapter implements ADListener {

    public WinAdAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
        super(adMogoLayout, ration);
    }

    /**
     * Saved in handle() so the SDK callbacks can test isFinishing; it is assigned before the
     * listener is registered.
     */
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
        AdStyle adStyle = adsMogoLayoutCore.configCenter.rationData.getCurrentConfig().getExtra();
        // Color.rgb packs three 0–255 components into an opaque ARGB int, e.g. 255, 255, 255 gives
        // 0xFFFFFFFF.
        int backgroundColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen, adStyle.backgroundBlue);
        int textColor = Color.rgb(adStyle.textRed, adStyle.textGreen, adStyle.textBlue);
        try {
            adView = new AdView(activity, null, 255, backgroundColor, textColor,
                    600, textColor, true);
            adView.setBackgroundColor(backgroundColor);
            adView.setPublishId(getRation().key);
        } catch (Exception e) {
            sendResult(false, adView);
            return;
        }
        // Registered before the request is made, so the result of that request is delivered to
        // this adapter.
        adView.setListener(this);
        adView.requestFreshAd();
        adView.setTestMode(getRation().testMode);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adsMogoLayoutCore.addView(adView, lp);
    }

    @Override
    public void finish() {
        // With the core listener cleared, sendResult returns early, so any callback arriving after
        // finish reports nothing.
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "WinAd finished");
    }

    @Override
    public SortableAd click() {
        return getRation();
    }

    @Override
    public void onFailedToReceiveAd(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "WinAd failed");
        // Cleared before reporting, so this view is no longer wired to the adapter after its first
        // result.
        view.setListener(null);
        if (!activity.isFinishing()) {
            sendResult(false, view);
        }
    }

    @Override
    public void onReceiveAd(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "WinAd success");
        view.setListener(null);
        if (!activity.isFinishing()) {
            sendResult(true, view);
        }
    }

    private void sendResult(boolean flag, ViewGroup view) {
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            return;
        }
        Activity activity = adsMogoLayoutCore.activityReference.get();
        // Checked again here because the failure path in handle() calls sendResult without any
        // isFinishing test.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        if (!flag) {
            adsMogoCoreListener.requestAdFail(view);
        } else {
            adsMogoCoreListener.requestAdSuccess(view, 37);
        }
    }
}
