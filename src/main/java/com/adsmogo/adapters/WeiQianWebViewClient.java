/*
 * Banner WebViewClient: when a page finishes loading, it fires the view beacon in a
 * WeiQianCountThread if one is set, then reports success with the WebView to the adapter.
 */
package com.adsmogo.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WeiQianWebViewClient extends WebViewClient {
	final WeiQianAPIAdapter adapter;

 	WeiQianWebViewClient(WeiQianAPIAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // With no stored record the beacon is skipped, but success is still reported below.
        if (adapter.weiqian != null) {

            String countUrl = adapter.weiqian.getViewBeacon();
            if (countUrl != null && !countUrl.equals("")) {
                // 开启线程去上报
                new WeiQianCountThread(adapter,countUrl).start();
            }

        }
        // 通知显示广告
        adapter.sendResult(true, view);

    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The default result lets the banner WebView load the clicked URL itself.
        return super.shouldOverrideUrlLoading(view, url);

    }

}
