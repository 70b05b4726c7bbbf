package com.adsmogo.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.adsmogo.controller.AdsMogoController;
import com.adsmogo.controller.audience.AudienceReporter;
import com.adsmogo.controller.callback.AdActionListener;
import com.adsmogo.controller.config.ConfigCenter;
import com.adsmogo.controller.config.ConfigSource;
import com.adsmogo.util.InstalledAppChecker;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The ad layout a host activity adds to its screen: a banner (ad type 2) or a full-screen layout
 * (ad type 128) for the app key. It loads the config and shows the ads of its rations.
 */
public class AdsMogoLayout extends RelativeLayout {
    public final WeakReference<Activity> activityReference;
    public final ConfigCenter configCenter = new ConfigCenter();
    /** Runs the network work. */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /** Posts to the UI thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The host's listener, told when an ad is shown. */
    public AdActionListener adActionListener;
    /**
     * Built before the constructor body runs. Its constructor only keeps the layout, so
     * configCenter is read later, in rotate().
     */
    final AdsMogoController controller = new AdsMogoController(this);

    public AdsMogoLayout(Activity activity, String appKey) {
        this(activity, appKey, 2, false);
    }

    public AdsMogoLayout(Activity activity, String appKey, int adType, boolean expressMode) {
        super(activity);
        activityReference = new WeakReference<Activity>(activity);
        configCenter.setConfigName(appKey);
        configCenter.setAdType(adType);
        configCenter.setExpressMode(expressMode);
        // Lower-cased with the English locale so that a Turkish default locale does not turn "I"
        // into a dotless i.
        configCenter.setCountryCode(Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        // Loading starts last, so that a load reading the name, ad type, mode or country finds
        // them already set.
        new ConfigSource(this).startLoading();
    }

    /** Called on a scheduler thread once a config is in configCenter.rationData. */
    public void onConfigLoaded() {
        configCenter.setConfigReady(true);
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                new AudienceReporter(AdsMogoLayout.this).sendAudience();
                InstalledAppChecker.reportInstalledApps(getContext());
            }
        });
        // rotate() works on views, so it is posted to the UI thread, while the reports run on the
        // scheduler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.rotate();
            }
        });
    }

    /** A touch on the ad is a click: the shown adapter handles it and the core counts it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.onClick();
        }
        // Returns false so the touch still reaches the ad view: the click is counted here and the
        // ad handles it as well.
        return false;
    }
}
