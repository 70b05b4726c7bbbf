package com.adsmogo.adview;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.adsmogo.adapters.FractalAdapter;

/**
 * A full-screen page over the activity: Fractal's full-screen ad (its image, or its page when
 * there is no image), and its detail pages. Closed with its button.
 */
public class AdScreen {
    final Dialog dialog;
    final WebView webView;

    public AdScreen(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the page take all the height the close button leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
    }

    /** Shows the ad: a tap on its image opens its page and counts the click; its impression goes out when shown. */
    public void showAd(final String pageUrl, String image, final FractalAdapter adapter) {
        if (image == null || image.length() == 0) {
            webView.loadUrl(pageUrl);
        } else {
            // The image fills the width with no margin, and its height follows its aspect.
            webView.loadDataWithBaseURL(null, "<body style='margin:0'><img style='width:100%' src='" + image + "'></body>",
                    "text/html", "UTF-8", null);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Removed on the first tap-up, so the click is counted once and later taps
                        // act on the loaded page.
                        webView.setOnTouchListener(null);
                        adapter.sendClick();
                        webView.loadUrl(pageUrl);
                    }
                    // Returns false so the WebView still gets the touch.
                    return false;
                }
            });
        }
        dialog.show();
        // The impression is sent off the UI thread after show(), with or without an image.
        new Thread() {
            @Override
            public void run() {
                adapter.sendImp();
            }
        }.start();
    }

    /** Shows a page full screen. */
    public void showPage(String url) {
        webView.loadUrl(url);
        dialog.show();
    }
}
