/*
 * A WebView with JavaScript enabled from construction, so full-screen HTML5 creatives can run
 * their scripts.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.webkit.WebView;

/** Shows an HTML5 creative. */
public class AdWebView extends WebView {
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
