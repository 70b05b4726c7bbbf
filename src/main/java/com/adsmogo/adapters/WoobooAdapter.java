/*
 * Shows a banner from WoobooAdView inside the AdsMogoLayout and reports the result to the layout's
 * core listener, with a 15-second timeout. The constructor starts a Timer whose task posts a
 * message to handler, and handler reports failure through sendResult. handle() builds the view
 * from the ration key and AdStyle colours, registers this adapter as AdListener and adds the view
 * centred in the layout. onReceiveAd and onFailedToReceiveAd cancel the timer, clear the view's
 * listener and report the outcome through sendResult.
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
import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wooboo Ad Adapter
 */
public class WoobooAdapter extends AdsMogoAdapter implements AdListener {

    /**
     * Started in the constructor rather than in handle(), so the timeout covers the whole span
     * from creating the adapter to a result.
     */
    private final Timer timer;

    public WoobooAdapter(AdsMogoLayout adMogoLayout, SortableAd ration) {
        super(adMogoLayout, ration);
        this.timer = new Timer();
        // 15 * 1000 = 15000 ms. task and handler are field initialisers, which run before this
        // constructor body, so task is already set here.
        timer.schedule(task, 15 * 1000);
    }

    private Activity activity;
    WoobooAdView adView;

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
        // For ad type 128 no view is built and the timer keeps running, so the timeout later
        // reports failure with a null adView.
        if (adsMogoLayoutCore.configCenter.getAdType() == 128) {
            return;
        }
        AdStyle adStyle = adsMogoLayoutCore.configCenter.rationData.getCurrentConfig().getExtra();
        int backgroundColor = Color.rgb(adStyle.backgroundRed, adStyle.backgroundGreen, adStyle.backgroundBlue);
        int textColor = Color.rgb(adStyle.textRed, adStyle.textGreen, adStyle.textBlue);
        try {
            adView = new WoobooAdView(activity, getRation().key, backgroundColor, textColor, 120);
        } catch (IllegalArgumentException e) {
            // Cancelled first so the timeout cannot report a second failure after this one.
            timer.cancel();
            sendResult(false, adView);
            return;
        }
        adView.setAdListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adsMogoLayoutCore.addView(adView, lp);
    }

    @Override
    public void finish() {
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "Wooboo Finished");
    }

    @Override
    public SortableAd click() {
        return getRation();
    }

    @Override
    public void onFailedToReceiveAd(Object ad) {
        // Cancels the timeout before reporting, so the failure is reported by this callback and
        // not again by the timer.
        timer.cancel();
        Logger.debug(SdkConstants.sdkTag, "WooBoo failure");
        adView.setAdListener(null);
        // Unlike onReceiveAd this path has no isFinishing test of its own; sendResult performs
        // that test.
        sendResult(false, adView);
    }

    final void sendResult(boolean flag, ViewGroup viewGroup) {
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
            adsMogoCoreListener.requestAdFail(viewGroup);
        } else {
            adsMogoCoreListener.requestAdSuccess(viewGroup, 23);
        }
    }

    @Override
    public void onPlayFinish() {

    }

    @Override
    public void onReceiveAd(Object ad) {
        timer.cancel();
        Logger.debug(SdkConstants.sdkTag, "WooBoo success");
        adView.setAdListener(null);
        if (!activity.isFinishing()) {
            sendResult(true, adView);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the adapter; the failure report therefore runs on that thread instead of the Timer
     * thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(SdkConstants.sdkTag, "MobiSage failure, Time out.");
            // Reached when the timer task ran before either callback cancelled the timer; msg.what
            // is not read.
            sendResult(false, adView);
            super.handleMessage(msg);
        }
    };

    /**
     * Runs once on the Timer's own thread and only posts a message, handing the actual work to
     * handler.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
}
