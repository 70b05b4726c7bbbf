/*
 * Shows a 50 dp banner whose creative sits in a ContentView. load() makes sure the SDK manager
 * exists, registers the view with the single shared BannerAdController and starts it. The show
 * methods each replace the creative and may play an entrance effect. Touches, visibility changes
 * and removal from the window reach the controller only after setController has been called. Until
 * then they are ignored.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.IxriLixManager;
import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.banner.BannerAdController;
import com.ixrilix.android.ads.views.animation.RandomViewAnimator;

/**
 * The banner: shows the ads of the shared BannerAdController for its slot, passes touches to it,
 * pauses it while hidden and leaves it when taken off the screen.
 */
public class AdView extends RelativeLayout {
    private final Activity activity;
    private final String slot;
    private final boolean animated;
    private final ContentView content;
    private BannerAdController controller;

    /** animated: new ads come in with an entrance effect; fullWidth: the ad takes the whole width, else 320 dp. */
    public AdView(Activity activity, String slot, boolean animated, boolean fullWidth) {
        super(activity);
        this.activity = activity;
        this.slot = slot;
        this.animated = animated;
        // Converts dp to pixels. For example, at density 2.0 the fixed-width ad is 640 by 100
        // pixels.
        float density = getResources().getDisplayMetrics().density;
        content = new ContentView(activity);
        LayoutParams params = new LayoutParams(fullWidth ? LayoutParams.MATCH_PARENT : (int) (320 * density), (int) (50 * density));
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    /** Starts asking for ads. */
    public void load() {
        // Makes sure IxriLixManager exists before any ad is asked for. init also decides whether a
        // location manager is set.
        if (IxriLixManager.getInstance() == null) {
            IxriLixManager.init(activity);
        }
        // Only one controller exists per process. A later AdView passes its own slot to the
        // existing controller through setAdUrl instead of creating a second controller.
        BannerAdController shared = BannerAdController.instance;
        if (shared == null) {
            shared = new BannerAdController(activity.getApplicationContext(), slot);
            BannerAdController.setInstance(shared);
        } else {
            shared.setAdUrl(slot);
        }
        // Registering and starting the controller does not set this view's controller field. Only
        // setController does that.
        shared.addAdView(this);
        shared.start();
    }

    public void setController(BannerAdController controller) {
        this.controller = controller;
    }

    public void showText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        show(view);
    }

    public void showImage(Bitmap bitmap) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        show(view);
    }

    public void showGif(AnimationDrawable frames) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(frames);
        // The GIF frames start before the view is attached, so the animation is already running
        // when it appears.
        frames.start();
        show(view);
    }

    public void showHtml5(String url) {
        show(page(url, false));
    }

    /** An HTML5 creative that runs its scripts inside the banner. */
    public void showInnerHtml5(String url) {
        show(page(url, true));
    }

    /**
     * JavaScript is enabled only for inner HTML5 creatives. The shown flag reports the display
     * once per WebView, even if onPageFinished fires again on a redirect or reload.
     */
    private WebView page(String url, boolean scripts) {
        WebView view = new WebView(getContext());
        view.getSettings().setJavaScriptEnabled(scripts);
        view.setWebViewClient(new WebViewClient() {
            private boolean shown;

            @Override
            public void onPageFinished(WebView page, String loaded) {
                // The controller is read when the page finishes, so a controller set after loadUrl
                // is still told.
                if (!shown && controller != null) {
                    shown = true;
                    controller.onAdDisplayed();
                }
            }
        });
        view.loadUrl(url);
        return view;
    }

    /**
     * Each new creative replaces the previous one. The effect plays only when both this view's
     * flag and the global setting allow it.
     */
    private void show(View creative) {
        content.removeAllViews();
        content.addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animated && IxriLixSettings.animationEnabled) {
            RandomViewAnimator.play(content);
        }
    }

    /**
     * The banner takes every touch for itself. Child views such as a WebView never receive
     * touches, so clicks are always handled through the controller.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what lets ACTION_UP arrive here. Acting only on
        // ACTION_UP makes one tap produce one handleTouch call.
        if (event.getAction() == MotionEvent.ACTION_UP && controller != null) {
            controller.handleTouch(this, event);
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The callback also fires when an ancestor's visibility changes. Only changes to this view
        // itself pause or resume the controller.
        if (controller == null || changedView != this) {
            return;
        } else if (visibility == VISIBLE) {
            controller.tryResume();
        } else {
            controller.tryPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window unregisters this view, so the controller stops holding it.
        if (controller != null) {
            controller.removeAdView(this);
        }
    }
}
