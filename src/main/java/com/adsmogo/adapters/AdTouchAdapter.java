/*
 * Connects the AdTouch SDK (AdManager and AdView) to an AdsMogo layout. handle initializes the
 * SDK, registers this object as its listener and adds the AdView to the layout, centred. The SDK
 * then calls receiveAd or failedReceiveAd, and each forwards the outcome to the core listener
 * through sendResult. handle must run before either callback, because both read the activity field
 * that handle sets. finish only clears the core listener, which makes any later sendResult report
 * nothing.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.energysource.szj.embeded.AdListener;
import com.energysource.szj.embeded.AdManager;
import com.energysource.szj.embeded.AdView;

public class AdTouchAdapter extends AdsMogoAdapter implements AdListener {
    /**
     * Activity reference variable
     */
    private Activity activity;
    /**
     * AdView component
     */
    private AdView adView;

    public AdTouchAdapter(AdsMogoLayout adsMogoLayoutCore,
            SortableAd ration) {
        super(adsMogoLayoutCore, ration);
    }

    // send a value to AdsMogo Core under defined rules
    private void sendResult(boolean onSucceed, ViewGroup layout) {
        // Returns without reporting when the layout or the activity is gone, the activity is
        // finishing, or finish has already cleared the listener.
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
            // Unlike IxriLixAdapter, the listener is not cleared here, so each callback can report
            // again until finish.
            adsMogoCoreListener.requestAdSuccess(layout, 28);
        }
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
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "AdTouch Finished");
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
        // Stored in a field so that the SDK callbacks can check isFinishing later.
        activity = adsMogoLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        try {
            // SDK setup runs in a fixed order: init with the package name, create the view, enable
            // permission checks, add the ad slot, register the listener, then open the ad views.
            // The AdView is attached to the layout last.
            AdManager.initAd(activity, activity.getPackageName());
            adView = new AdView(activity, 0);
            AdManager.openPermissionJudge();
            AdManager.addAd(102, 1000, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            // set listener
            AdManager.setAdListener(this);
            AdManager.openAllAdView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            adsMogoLayout.addView(adView, layoutParams);
        } catch (IllegalArgumentException e) {
            sendResult(false, null);
        }
    }

    public void failedReceiveAd(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "AdTouch failure");
        // Unregistering before reporting means later SDK events no longer reach this adapter.
        AdManager.setAdListener(null);
        if (!activity.isFinishing()) {
            sendResult(false, null);
        }
    }

    public void receiveAd(AdView view) {
        Logger.debug(SdkConstants.sdkTag, "AdTouch success");
        AdManager.setAdListener(null);
        if (!activity.isFinishing()) {
            // The received AdView itself is passed to the core as the success layout.
            sendResult(true, view);
        }

    }

}
