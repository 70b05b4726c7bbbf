/*
 * Chrome client set on the banner WebView; it keeps a reference to the adapter and passes
 * JavaScript alerts straight to the default WebChromeClient handling.
 */
package com.adsmogo.adapters;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient {
	final WeiQianAPIAdapter adapter;
	MyWebChromeClient(WeiQianAPIAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {

        return super.onJsAlert(view, url, message, result);
    }
	
}
