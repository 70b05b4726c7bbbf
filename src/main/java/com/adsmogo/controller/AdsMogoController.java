/*
 * A rotation runs rotate, then request, then the adapter's handle, then a listener call that leads
 * to onSucceeded or onFailed. onFailed calls request again with the next untried ration until one
 * succeeds or none is left, and roundEnded closes each rotation. State is shared between these
 * steps: tried holds the rations used this rotation, pending holds the adapter awaiting an answer,
 * shown holds the adapter whose ad is on screen, and viewsBefore holds the layout's children from
 * before the current attempt. Listener calls only capture pending and post the real work to the UI
 * thread.
 */
package com.adsmogo.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.animation.AnimationFactory;
import com.adsmogo.controller.callback.AdsMogoCoreListener;
import com.adsmogo.controller.config.ConfigResult;
import com.adsmogo.controller.stats.AdCountData;
import com.adsmogo.controller.stats.AdCounter;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The core of a layout: picks a ration by weight, then falls back by priority, creates its adapter,
 * shows the ad it reports, counts requests, impressions, blanks and clicks, and rotates after the
 * config's cycle time. Everything but the listener calls runs on the UI thread.
 */
public class AdsMogoController implements AdsMogoCoreListener {
    /** How long a request may go unanswered before the next ration is tried. */
    static final long REQUEST_TIMEOUT_MS = 30000;

    /**
     * Adapter class names by ration type, the last for any other type (house ads, or Casee's);
     * where several share a type, the ration's nname picks one, else the first is taken.
     */
    private static final String[][] ADAPTERS = {
        {"1", "GoogleAdMobAds"}, {"6", "MobWIN"}, {"7", "Greystripe"}, {"21", "IxriLix"}, {"23", "Wooboo"},
        {"24", "Youmi"}, {"26", "SmartMAD"}, {"28", "AdTouch"}, {"29", "Domob"}, {"30", "VponCN"},
        {"31", "MobiSage"}, {"32", "AirAd"}, {"33", "Adwo"}, {"35", "Smaato"}, {"36", "AppMedia"},
        {"37", "WinAd"}, {"40", "IZPAd"}, {"44", "BaiduJson"}, {"47", "Zhidian"},
        {"50", "Fractal", "FractalSDK"}, {"55", "Umeng", "UmengWWW"}, {"56", "WeiQian", "WeiQianAPI", "Wiyun"},
        {"59", "AllYes"}, {"60", "Aduu"}, {"*", "PublicCustom", "CaseeSource"},
    };

    private final AdsMogoLayout layout;
    private final Random random = new Random();
    /**
     * Holds the rations tried in this rotation. rotate() clears it, so each rotation can try every
     * ration once.
     */
    private final Set<SortableAd> tried = new HashSet<SortableAd>();
    private AdCountData ribData;
    /**
     * Holds the adapter whose request is open and is null between requests. It is volatile because
     * the listener methods read it off the UI thread.
     */
    private volatile AdsMogoAdapter pending;
    private AdsMogoAdapter shown;
    /**
     * Holds the layout's children from just before the current attempt. A failure removes only
     * what the attempt added, and a success removes the older ad.
     */
    private final List<View> viewsBefore = new ArrayList<View>();

    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            rotate();
        }
    };
    private final Runnable requestTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.warn(SdkConstants.sdkTag, "request timed out");
            onFailed(pending);
        }
    };

    public AdsMogoController(AdsMogoLayout layout) {
        this.layout = layout;
    }

    /** Starts a rotation: a ration picked by weight, then the others by priority until one shows an ad. */
    public void rotate() {
        // Drops any scheduled rotation, so a direct call does not leave a second one queued.
        layout.handler.removeCallbacks(rotation);
        ConfigResult config = layout.configCenter.rationData.getCurrentConfig();
        Activity activity = layout.activityReference.get();
        // Does nothing before the config has loaded, after the activity is gone, or while a
        // request is open.
        if (config == null || config.getRations() == null || activity == null || pending != null) {
            return;
        }
        tried.clear();
        ribData = new AdCountData(activity);
        ribData.setAppId(layout.configCenter.getConfigName());
        ribData.setCountryCode(layout.configCenter.getCountryCode());
        ribData.setAdType(serverAdType());
        ribData.setCityAndState(layout.configCenter.getCityAndState());
        request(pickByWeight(config.getRations()));
    }

    /** Counts a click on the ad of this ration (exclick.ashx). */
    public void countClick(final SortableAd ration) {
        layout.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                new AdCounter().countClick(layout, ration);
            }
        });
    }

    /** A touch on the layout: the shown adapter handles it, and the click is counted unless it says not to. */
    public void onClick() {
        if (shown != null) {
            SortableAd ration = shown.click();
            if (ration != null) {
                countClick(ration);
            }
        }
    }

    private int serverAdType() {
        // Full-screen layouts (128) are reported as type 6, and every other type as 1.
        return layout.configCenter.getAdType() == 128 ? 6 : 1;
    }

    /**
     * With weights 3, 0 and 7 the total is 10; a pick of 5 leaves 2, then 2, then -5, so the third
     * ration wins. A zero weight cannot be the one that first takes pick below zero, so it is
     * never chosen while the total is positive. With every weight at zero or below, pick 0 falls
     * through to the first ration. An empty list gives null.
     */
    private SortableAd pickByWeight(List<?> rations) {
        int total = 0;
        for (Object ration : rations) {
            total += Math.max(0, ((SortableAd) ration).weight);
        }
        int pick = total > 0 ? random.nextInt(total) : 0;
        for (Object o : rations) {
            SortableAd ration = (SortableAd) o;
            pick -= Math.max(0, ration.weight);
            if (pick < 0) {
                return ration;
            }
        }
        return rations.isEmpty() ? null : (SortableAd) rations.get(0);
    }

    /**
     * Returns the first untried ration in the order the current config lists them, or null once
     * all have been tried.
     */
    private SortableAd nextByPriority() {
        for (Object o : layout.configCenter.rationData.getCurrentConfig().getRations()) {
            if (!tried.contains(o)) {
                return (SortableAd) o;
            }
        }
        return null;
    }

    private void request(SortableAd ration) {
        // When no ration is left, the rotation ends as a blank.
        if (ration == null) {
            roundEnded(false);
            return;
        }
        // Marked as tried before its adapter is built, so a ration whose adapter cannot be created
        // is skipped and not retried forever.
        tried.add(ration);
        // Keyed by type, so a later ration of the same type replaces the earlier entry.
        ribData.getRibMap().put(ration.type + "", ration.nid + "|" + ration.type);
        viewsBefore.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            viewsBefore.add(layout.getChildAt(i));
        }
        AdsMogoAdapter adapter;
        try {
            // For example, type 56 with networkName "Wiyun" loads
            // com.adsmogo.adapters.WiyunAdapter. The class needs a public constructor taking
            // (AdsMogoLayout, SortableAd).
            adapter = (AdsMogoAdapter) Class.forName("com.adsmogo.adapters." + adapterName(ration) + "Adapter")
                    .getConstructor(AdsMogoLayout.class, SortableAd.class).newInstance(layout, ration);
        } catch (Throwable e) {
            Logger.error(SdkConstants.sdkTag, "no adapter for ration type " + ration.type, e);
            request(nextByPriority());
            return;
        }
        adapter.adsMogoCoreListener = this;
        adapter.adsMogoCoreReference = new WeakReference<AdsMogoController>(this);
        adapter.ribData = ribData;
        // Set before handle() because an adapter may report from inside handle(), and the listener
        // methods read pending to know whose answer it is.
        pending = adapter;
        // If no answer comes within 30 s, the next ration is tried. This is separate from the 15 s
        // timer an adapter can start itself.
        layout.handler.postDelayed(requestTimeout, REQUEST_TIMEOUT_MS);
        try {
            adapter.handle();
        } catch (RuntimeException e) {
            Logger.error(SdkConstants.sdkTag, "adapter failed: " + ration.networkName, e);
            onFailed(adapter);
        }
    }

    private static String adapterName(SortableAd ration) {
        // Starts from the last entry, which is used when no type matches. For a type with several
        // names, an entry from index 2 onward that equals networkName wins, else index 1 is used.
        // Type 50 with networkName "FractalSDK" gives FractalSDK, and with any other name gives
        // Fractal.
        String[] names = ADAPTERS[ADAPTERS.length - 1];
        for (String[] entry : ADAPTERS) {
            if (entry[0].equals(ration.type + "")) {
                names = entry;
            }
        }
        for (int i = 2; i < names.length; i++) {
            if (names[i].equals(ration.networkName)) {
                return names[i];
            }
        }
        return names[1];
    }

    @Override
    public void requestAdSuccess(ViewGroup view, int type) {
        // A width of 0 tells onSucceeded not to add the view, because the adapter has already
        // added it.
        requestAdSuccessWithSize(view, type, 0, 0);
    }

    @Override
    public void requestAdSuccessWithSize(final ViewGroup view, int type, final int width, final int height) {
        // pending is read here on the calling thread, so onSucceeded can tell a stale answer from
        // the current one.
        final AdsMogoAdapter adapter = pending;
        layout.handler.post(new Runnable() {
            @Override
            public void run() {
                onSucceeded(adapter, view, width, height);
            }
        });
    }

    @Override
    public void requestAdFail(ViewGroup view) {
        final AdsMogoAdapter adapter = pending;
        layout.handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(adapter);
            }
        });
    }

    private void onSucceeded(AdsMogoAdapter adapter, ViewGroup view, int width, int height) {
        // Ignores answers from an adapter that is no longer pending, such as one whose request
        // already timed out.
        if (adapter == null || adapter != pending) {
            return;
        }
        pending = null;
        layout.handler.removeCallbacks(requestTimeout);
        // The view is added centred only when it is not the layout itself, has no parent yet and a
        // width was given; a size of -2 wraps the content.
        if (view != null && view != layout && view.getParent() == null && width != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
        }
        // Removes the previous ad and anything else the layout held before, but keeps the new view
        // if it was already a child.
        for (View old : viewsBefore) {
            if (old != view) {
                layout.removeView(old);
            }
        }
        // The previous adapter is finished and cleared only after the new ad is in place.
        if (shown != null && shown != adapter) {
            shown.finish();
            shown.clearCache();
        }
        shown = adapter;
        AdStyle style = layout.configCenter.rationData.getCurrentConfig().getExtra();
        Activity activity = layout.activityReference.get();
        if (view != null && style != null && activity != null) {
            view.startAnimation(new AnimationFactory().createAnimation(style.transition, DisplayUtil.getDensity(activity)));
        }
        if (layout.adActionListener != null) {
            layout.adActionListener.onShow();
        }
        roundEnded(true);
    }

    private void onFailed(AdsMogoAdapter adapter) {
        if (adapter == null || adapter != pending) {
            return;
        }
        pending = null;
        layout.handler.removeCallbacks(requestTimeout);
        adapter.finish();
        // Walks backwards because removing a child shifts the later ones; only children added
        // during this attempt are removed.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (!viewsBefore.contains(layout.getChildAt(i))) {
                layout.removeViewAt(i);
            }
        }
        request(nextByPriority());
    }

    /** Sends the rotation's counts (a blank when nothing was shown) and schedules the next rotation. */
    private void roundEnded(boolean shownAd) {
        // Copied to a local because the next rotate() replaces ribData while the send may still be
        // queued.
        final AdCountData counts = ribData;
        counts.setBlank(shownAd ? 0 : 1);
        final Activity activity = layout.activityReference.get();
        layout.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                new AdCounter().countRib(counts, activity);
            }
        });
        AdStyle style = layout.configCenter.rationData.getCurrentConfig().getExtra();
        // Full-screen layouts never rotate on their own. A banner rotates only when the config
        // gives a positive refresh time, which is multiplied as a long so large values cannot
        // overflow an int.
        if (layout.configCenter.getAdType() != 128 && style != null && style.refreshSeconds > 0) {
            layout.handler.postDelayed(rotation, style.refreshSeconds * 1000L);
        }
    }
}
