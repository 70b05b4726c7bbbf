/*
 * Shows a banner from the com.wiyun AdView inside the AdsMogoLayout and reports the load result to
 * the layout's core listener. handle() sets the ration key as resource id, test settings and the
 * AdStyle colours, adds the view centred in the layout and only then calls requestAd. onAdLoaded
 * and onAdLoadFailed clear the view's listener and pass the result to sendResult. sendResult
 * forwards it only while the layout, the activity and the core listener are all still present and
 * the activity is not finishing.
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
import com.wiyun.ad.AdView;

/**
 * Wiyun Ad Adapter
 */
public class WiyunAdapter extends AdsMogoAdapter implements AdView.AdListener {

    public WiyunAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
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
        // Built outside the try, so the failure report below carries a real view; only an
        // IllegalArgumentException from setResId is caught.
        adView = new AdView(activity);
        try {
            adView.setResId(getRation().key);
        } catch (IllegalArgumentException e) {
            sendResult(false, adView);
            return;
        }
        // The listener, test mode, test ad type and refresh interval are all set before the view
        // is attached and the ad requested.
        adView.setListener(this);
        adView.setTestMode(getRation().testMode);
        adView.setTestAdType(2);
        adView.setRefreshInterval(0);
        AdStyle adStyle = adsMogoLayoutCore.configCenter.rationData.getCurrentConfig().getExtra();
        int backgroundColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen, adStyle.backgroundBlue);
        int textColor = Color.rgb(adStyle.textRed, adStyle.textGreen, adStyle.textBlue);
        adView.setBackgroundColor(backgroundColor);
        adView.setTextColor(textColor);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adsMogoLayoutCore.addView(adView, lp);
        // The request is issued last, after the view is in the layout and fully styled.
        adView.requestAd();
    }

    @Override
    public void finish() {
        // Once this is null, sendResult returns before calling the core listener, so later SDK
        // callbacks are silently dropped.
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "Wiyun Finished");
    }

    @Override
    public SortableAd click() {
        return getRation();
    }

    /**
     * Clicks need no handling here; click() hands back the ration.
     */
    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoadFailed() {
        Logger.debug(SdkConstants.sdkTag, "WiYun failure");
        // Uses the field rather than a callback argument, since this listener interface passes no
        // view.
        adView.setListener(null);
        if (!activity.isFinishing()) {
            sendResult(false, adView);
        }
    }

    private void sendResult(boolean flag, ViewGroup viewGroup) {
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            return;
        }
        Activity activity = adsMogoLayoutCore.activityReference.get();
        // Re-reads the activity from the layout instead of using the field saved in handle().
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        if (!flag) {
            adsMogoCoreListener.requestAdFail(viewGroup);
        } else {
            adsMogoCoreListener.requestAdSuccess(viewGroup, 56);
        }
    }

    @Override
    public void onAdLoaded() {
        Logger.debug(SdkConstants.sdkTag, "Wiyun success");
        adView.setListener(null);
        if (!activity.isFinishing()) {
            sendResult(true, adView);
        }
    }

    /**
     * Download, exit and mini-site events only log or do nothing; none of them reaches the core
     * listener.
     */
    @Override
    public void onAppDownloadFailed() {

    }

    @Override
    public void onAppDownloaded() {

    }

    @Override
    public void onExitButtonClicked() {
        Logger.debug(SdkConstants.sdkTag, "WiYun onExitButtonClicked");
    }

    @Override
    public void onMiniSiteClosed() {

    }
}
