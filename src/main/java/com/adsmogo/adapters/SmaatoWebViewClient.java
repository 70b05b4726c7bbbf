/*
 * WebView client for Smaato banners: a finished page reports success with the WebView to the
 * adapter, and each link the ad opens is sent to AdsMogoWebView instead of loading in the banner.
 */
package com.adsmogo.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

class SmaatoWebViewClient extends WebViewClient {
	final SmaatoAdapter adapter;
	SmaatoWebViewClient(SmaatoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.sendResult(true, view);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdsMogoLayout adMogoLayout = adapter.adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			Logger.debug(SdkConstants.sdkTag,
					"Smaato click error adMogoLayout is null");
			// Returning true keeps the banner itself from navigating, even when the click is
			// dropped.
			return true;
		}
		Context context = adMogoLayout.activityReference.get();
		try {
			Intent intent = new Intent(context, AdsMogoWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", url);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			// fall back to the system browser
			Intent intent = new Intent();
			// ACTION_VIEW with the URL as data lets any app that handles it take the click.
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			context.startActivity(intent);
		}
		return true;
	}
}
