/*
 * Posted to the layout handler by WeiQianAPIAdapter.handle, this creates the shared static WebView
 * and stores the URL-encoded user agent in the adapter for later request URLs.
 */
package com.adsmogo.adapters;

import android.content.Context;
import android.webkit.WebView;

/**
 * 获取User-Agent信息的Runnable
 *
 */
class GetUserAgent implements Runnable {

    Context context;
    final WeiQianAPIAdapter adapter;
    /**
     * @param context Context
     */
    public GetUserAgent(WeiQianAPIAdapter adapter, Context context) {
    	this.adapter = adapter;
        this.context = context;
    }
    
    /**
     * 运行时。通过WebView获取User-Agent
     */
    public void run() {

        // getUA reads its settings from this static field, so the field must be assigned before
        // that call.
        WeiQianAPIAdapter.webView = new WebView(context);

        adapter.userAgent = WeiQianAPIAdapter.encodeInfo(WeiQianAPIAdapter.getUA(context));
    }
}
