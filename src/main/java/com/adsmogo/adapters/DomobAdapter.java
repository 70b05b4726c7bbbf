/*
 * Shows a Domob banner inside an AdsMogoLayout and passes on its result. handle() builds a 320x50
 * DomobAdView from the ration key, passes the user's profile data, applies the configured
 * background colour, adds the view centred in the layout and then calls m(). The fresh-ad
 * callbacks report success or failure to adsMogoCoreListener unless the activity is finishing, and
 * finish() drops the view and the listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.t;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Gender;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.UserProfile;

import java.util.GregorianCalendar;

/**
 * @ClassName: DomobAdapter
 * @Description: 多盟平台适配器
 * 
 */
public class DomobAdapter extends AdsMogoAdapter implements t {
    /**
     * Set only in handle(); both fresh-ad callbacks read it, so they depend on handle() having
     * found a live activity first.
     */
    private Activity activity;
    /**
     * 用于显示广告的视图对象。
     */
    private DomobAdView adView;

    /**
     * @param adsMoGoLayout
     *            用于适配器回调的窗口实例
     * @param ration
     *            用于适配器填充接口的配置实例
     */
    public DomobAdapter(AdsMogoLayout adsMoGoLayout, SortableAd ration) {
        super(adsMoGoLayout, ration);
    }

    @Override
    public SortableAd click() {
        // Every click is credited to this adapter's own ration, unchanged.
        return getRation();
    }

    @Override
    public void finish() {
        if (adView != null) {
            adView = null;
        }
        // With the listener null, any fresh-ad callback that arrives after finish() reports
        // nothing.
        adsMogoCoreListener = null;
        Logger.debug(SdkConstants.sdkTag, "Domob Finished");
    }

    @Override
    public void handle() {
        // 从广告容器的弱引用获取强引用
        AdsMogoLayout layout = adMogoLayoutReference.get();
        if (layout != null) {
            // 获取Activity的引用并检查Activity是否为空
            activity = layout.activityReference.get();
            if (activity != null) {
                // 配置背景颜色
                AdStyle style = layout.configCenter.rationData.getCurrentConfig().getExtra();
                // The colour comes from the current config's extra style, with one 0-255 value per
                // channel; for example 255,255,255 gives white.
                int bgColor = Color.rgb(style.backgroundRed, style.backgroundGreen,
                        style.backgroundBlue);

                adView = new DomobAdView(activity, getRation().key, "320x50");
                adView.a(this);

                // 传入用户性别、生日和所在城市
                Gender tgender = UserProfile.getGender();
                // Only FEMALE and MALE lead to a call; any other gender sends nothing.
                if (tgender == Gender.FEMALE) {
                    adView.b("female");
                } else if (tgender == Gender.MALE) {
                    adView.b("male");
                }

                GregorianCalendar c = UserProfile.getBirthday();
                if (c != null) {
                    // The calendar's toString() text is passed as is; no call is made when no
                    // birthday is set.
                    adView.c(c.toString());
                }

                String city = UserProfile.getRegion();
                if (!TextUtils.isEmpty(city)) {
                    adView.d(city);
                }

                adView.setBackgroundColor(bgColor);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, so the banner is centred in the layout.
                p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                layout.addView(adView, p);
                Logger.info(SdkConstants.sdkTag, "adViewRequest");
                // m() comes last, after the view is configured and attached to the layout.
                adView.m();
            }
        }
    }

    /**
     * 
     * 处理来自多盟的服务端的失败返回
     * 
     * @param adView
     *            接收失败回调的多盟视图对象
     */
    @Override
    public void onFailedToReceiveFreshAd(DomobAdView adView) {
        Logger.debug(SdkConstants.sdkTag, "Domob Failed");
        adView.a(null);
        // The activity check keeps a failure from being reported to a screen that is closing.
        if (!this.activity.isFinishing() && adsMogoCoreListener != null) {
            adsMogoCoreListener.requestAdFail(adView);
        }
    }

    /**
     * 从下级页面返回
     */
    @Override
    public void onLandingPageClose() {
        Logger.debug(SdkConstants.sdkTag, "Domob LandingPageClose");
    }

    /**
     * 进入下级页面
     */
    @Override
    public void onLandingPageOpening() {
        Logger.debug(SdkConstants.sdkTag, "Domob LandingPageOpening");
    }

    /**
     * 
     * 处理来自多盟的服务端的成功返回
     * 
     * @param adView
     *            接收成功回调的多盟视图对象
     */
    @Override
    public void onReceivedFreshAd(DomobAdView adView) {
        Logger.debug(SdkConstants.sdkTag, "Domob Success");
        adView.a(null);
        if (!this.activity.isFinishing() && adsMogoCoreListener != null) {
            adsMogoCoreListener.requestAdSuccess(adView, 29);
        }
    }

}
