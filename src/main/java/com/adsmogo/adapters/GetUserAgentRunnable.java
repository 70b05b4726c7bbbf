/*
 * On the handler's thread, creates the shared static WebView and reads its encoded user agent into
 * the adapter; webView must be assigned first because getUA reads it.
 */
package com.adsmogo.adapters;

import android.content.Context;
import android.webkit.WebView;

class GetUserAgentRunnable implements Runnable {
	Context context;
	final SmaatoAdapter adapter;
	
	public GetUserAgentRunnable(SmaatoAdapter adapter,Context context) {
		this.adapter = adapter;
		this.context = context;
	}
	@Override
	public void run() {
		SmaatoAdapter.webView = new WebView(context);
		adapter.userAgent= SmaatoAdapter.getUA(context);
	}
	
}
