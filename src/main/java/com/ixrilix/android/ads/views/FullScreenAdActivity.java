/*
 * Builds the full-screen ad view from the shared FullScreenAdManager. An intent type containing
 * html5 gets an AdWebView; any other type gets a GifImageView. The creative is then handed to
 * showFullScreenImg together with a display callback. Once the ad is displayed, a timer of
 * getAdIndex seconds runs the ended task. The close button cancels that timer, reports the close
 * and finishes.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixrilix.android.ads.banner.FullScreenAdManager;

/**
 * Shows the loaded full-screen ad (extra "mAdType": its type) with a close button. A tap on it is
 * a click; it closes by itself after the ad's display time, when the ad gives one.
 */
public class FullScreenAdActivity extends Activity {
    private final Handler handler = new Handler();
    private FullScreenAdManager manager;

    /**
     * Reports the natural end to the manager, then closes the activity.
     */
    private final Runnable ended = new Runnable() {
        @Override
        public void run() {
            manager.onFullScreenAdEnded();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = FullScreenAdManager.getInstance(getApplicationContext());
        FrameLayout root = new FrameLayout(this);
        View creative;
        // The mAdType extra must be present. The check ignores case, so both HTML5 and html5
        // choose the web page.
        if (getIntent().getStringExtra("mAdType").toLowerCase().contains("html5")) {
            AdWebView page = new AdWebView(this);
            page.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The web path reports the display itself when the page finishes. displayed()
                    // restarts the timer if that happens more than once.
                    manager.onAdDisplayed();
                    displayed();
                }
            });
            creative = page;
        } else {
            creative = new GifImageView(this);
        }
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.onAdClicked();
            }
        });
        root.addView(creative);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the ended task from running after a manual close, so the
                // ad is not reported as both ended and closed.
                handler.removeCallbacks(ended);
                manager.onClickCloseButton();
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        manager.showFullScreenImg(creative, new DisplayCallback() {
            @Override
            public void onDisplayed() {
                displayed();
            }
        });
    }

    /**
     * The value is taken as seconds. For example, 5 schedules the close after 5000 ms, while 0 or
     * less leaves the ad open until closed. Removing the callback first restarts the timer instead
     * of stacking a second one.
     */
    private void displayed() {
        if (manager.getAdIndex() > 0) {
            handler.removeCallbacks(ended);
            handler.postDelayed(ended, manager.getAdIndex() * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending close so it cannot run against a destroyed activity.
        handler.removeCallbacks(ended);
        super.onDestroy();
    }
}
