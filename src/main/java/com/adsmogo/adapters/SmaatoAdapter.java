/*
 * Serves Smaato banners: handle posts a user-agent lookup to the layout's handler and schedules
 * RequestSmaatoRunnable, whose HTML comes back through displaySmaatoAD into a WebView.
 * SmaatoWebViewClient reports success once the page finishes, and every result goes through
 * sendResult, which reaches the core listener once and then clears it.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class SmaatoAdapter extends AdsMogoAdapter {

	/**
	 * Set in handle from 50 and 320 scaled with the screen density; sendResult passes them as the
	 * last two size arguments on success.
	 */
	private double px50, px320,density;
	private WebView bannerView;
	private static final int TIMEOUT_TIME = 30000;
	/**
	 * Format string with four %s placeholders, filled in order with ad space, publisher, device IP
	 * and user agent.
	 */
	static String APIURL = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&devip=%s&device=%s&dimension=xxlarge&client=client&format=all&response=HTML";
	String userAgent = "";
	AdStyle extra;
	/**
	 * Static, so it is shared by all instances; set by GetUserAgentRunnable.
	 */
	static WebView webView;

	public SmaatoAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);

	}

	private static String encodeInfo(String info) {
		try {
			info = URLEncoder.encode(info, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// the unencoded value is returned
		}
		return info;
	}

	static String getUA(Context context) {
		if (context == null)
			return "";
		// Requires webView to have been created first; a null context returns an empty string
		// without touching it.
		return encodeInfo(webView.getSettings().getUserAgentString());
	}

	@Override
	public void handle() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}
		Activity activity = adMogoLayout.activityReference.get();
		if (activity == null) {

			return;
		}
		// Posted so the WebView is created on the handler's thread; the request is scheduled
		// separately right after.
		adMogoLayout.handler.post(new GetUserAgentRunnable(this,
				activity));
		density = DisplayUtil.getDensity(activity);
		px50 = DisplayUtil.scaleInt(50, density);
		px320 = DisplayUtil.scaleInt(320, density);
		extra = adMogoLayout.configCenter.rationData.getCurrentConfig().getExtra();
		
		
		
			adMogoLayout.scheduler.schedule(new RequestSmaatoRunnable(this,
					this, getRation()), 0, TimeUnit.SECONDS);
	
	}
	
	public void displaySmaatoAD(String html){
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if(adMogoLayout==null)
			return;
		Activity	activity = adMogoLayout.activityReference.get();
		if(activity==null)
			return;
		Logger.debug(SdkConstants.sdkTag,
				"Serving Smaato type: banner");
		bannerView = new WebView(activity);
		bannerView.getSettings().setJavaScriptEnabled(true);
		bannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bannerView.setHorizontalScrollBarEnabled(false);
		bannerView.setVerticalScrollBarEnabled(false);
		// Every width="300" attribute becomes width="320"; other widths are left as they are.
		html = html.replace("width=\"300\"", "width=\"320\"");
		// Celtra rich-media markup is reported as a failed request
		if(html.contains("<div class=\"celtra-ad-v2\">")){
			sendResult(false,null);
			Logger.error(SdkConstants.sdkTag,
					"Smaato request err at html");
		}else{
		// The style prefix zeroes margins and padding on every element.
		bannerView.loadData("<style> *{margin: 0px; padding: 0px;}</style>" + html,"text/html", "UTF-8");
		}
		bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Success is reported only from this client's onPageFinished, which does not follow in the
		// rejected case since nothing was loaded.
		bannerView.setWebViewClient(new SmaatoWebViewClient(this));
	}
	
	final void sendResult(boolean success, ViewGroup view){
		
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if(layout==null)
			return;
		Activity activity = layout.activityReference.get();
		if(activity==null||activity.isFinishing())
			return;
		if(adsMogoCoreListener==null)
			return;
		if(!success)
			adsMogoCoreListener.requestAdFail(view);
			else
		adsMogoCoreListener.requestAdSuccessWithSize(view, 35, (int) px320, (int) px50);
		// Clearing the listener makes each request report at most once; later calls return early.
		adsMogoCoreListener = null;
	}
	

	@Override
	public void clearCache() {
		if (bannerView != null) {
			bannerView.clearCache(true);
			bannerView = null;
		}
	}

	@Override
	public void finish() {
		Logger.debug(SdkConstants.sdkTag, "Smaato Finished");
		if (webView != null)
			webView = null;
		adsMogoCoreListener = null;
	}

	@Override
	public SortableAd click() {
		return getRation();
	}
}
