/*
 * Shows a banner from the net.youmi AdView inside the AdsMogoLayout, with credentials parsed from
 * the ration key, and reports the result to the layout's core listener. The constructor reads
 * AppID and AppSecret; handle() starts the inherited timer, passes the credentials to a_2.a,
 * builds the view with AdStyle colours and adds it centred in the layout. The switched-ad and
 * connect-failed callbacks, requestTimeOut and the error path in handle() all go through
 * sendResult. sendResult stops the timer and forwards the result only while layout, activity and
 * core listener remain.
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

import net.youmi.android.AdView;
import net.youmi.android.a_2;
import net.youmi.android.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Youmi Ad Adapter
 */
public class YoumiAdapter extends AdsMogoAdapter implements b_2 {

    /**
     * Filled in once by the constructor and read only by handle().
     */
    private String appId = null;
    private String appSecret = null;

    private Activity activity;
    private AdView adView;

    /**
     * The ration key holds a JSON object; a missing AppID or AppSecret key makes construction
     * throw JSONException.
     */
    public YoumiAdapter(AdsMogoLayout layout, SortableAd ration) throws JSONException {
        super(layout, ration);
        // For a key such as {"AppID":"x","AppSecret":"y"}, appId becomes "x" and appSecret becomes
        // "y".
        JSONObject object = new JSONObject(getRation().key);
        appId = object.getString("AppID");
        appSecret = object.getString("AppSecret");
    }

    private void sendResult(boolean flag, ViewGroup view) {
        // Stopped first, before the early returns below, so every report path ends the timer even
        // when nothing is forwarded.
        shutdownTimer();
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            return;
        }
        Activity activity = adsMogoLayoutCore.activityReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        if (!flag) {
            adsMogoCoreListener.requestAdFail(view);
        } else {
            adsMogoCoreListener.requestAdSuccess(view, 24);
        }
    }

    @Override
    public void onAdViewSwitchedAd(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "youMi success");
        view.a(null);
        // Tests the activity saved in handle(); sendResult separately re-reads the activity from
        // the layout.
        if (!activity.isFinishing()) {
            sendResult(true, view);
        }
    }

    @Override
    public void onConnectFailed(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "youMi failure");
        view.a(null);
        if (!activity.isFinishing()) {
            sendResult(false, view);
        }
    }

    @Override
    public void handle() {
        // Started before the early returns; each of those returns stops the timer again, because
        // no request has been made.
        startTimer();
        AdsMogoLayout adsMogoLayoutCore = adMogoLayoutReference.get();
        if (adsMogoLayoutCore == null) {
            shutdownTimer();
            return;
        }
        activity = adsMogoLayoutCore.activityReference.get();
        if (activity == null) {
            shutdownTimer();
            return;
        }
        // The style is read before the credentials call, but the colours are only derived once
        // that call succeeds.
        AdStyle adStyle = adsMogoLayoutCore.configCenter.rationData.getCurrentConfig().getExtra();
        try {
            a_2.a(activity, appId, appSecret, 200, getRation().testMode);
        } catch (IllegalArgumentException e) {
            // adView has not been built yet, so this failure report carries null; sendResult also
            // stops the timer.
            sendResult(false, adView);
            return;
        }
        int backgroundColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen, adStyle.backgroundBlue);
        int textColor = Color.rgb(adStyle.textRed, adStyle.textGreen, adStyle.textBlue);
        adView = new AdView(activity, backgroundColor, textColor, 255);
        adView.a(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adsMogoLayoutCore.addView(adView, lp);
    }

    @Override
    public void requestTimeOut() {
        Logger.error(SdkConstants.sdkTag, "youmi time out");
        // No view is passed on a timeout, so the core listener receives null.
        sendResult(false, null);
    }

    @Override
    public void finish() {
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "Youmi Finished");
    }

    @Override
    public SortableAd click() {
        return getRation();
    }

}
