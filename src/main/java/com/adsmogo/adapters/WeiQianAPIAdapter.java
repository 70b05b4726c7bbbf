/*
 * Requests ads over HTTP and shows them in a WebView banner. handle posts GetUserAgent to the
 * layout handler, converts the 320x48 banner size to pixels, and schedules RequestWeiQianRunnable.
 * That task parses the reply with parseWeiQianJson into the weiqian field, and the handoff through
 * FetchWeiQianAPIAdapterRunnable and DisplayWeiQianRunnable then runs displayWeiQianAD on the
 * handler thread. WeiQianWebViewClient reports success when the page loads, and a touch listener
 * fires the click beacon and opens the click URL. userAgent and weiqian are written on one thread
 * and read on another.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.ration.AdRecord;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiQianAPIAdapter extends AdsMogoAdapter {

	private static final int TIMEOUT_TIME = 30000;

	/**
	 * Static, so a single WebView is shared by all instances; GetUserAgent assigns it and getUA
	 * reads its settings.
	 */
	static WebView webView;

	/**
	 * Stays empty until GetUserAgent runs; RequestWeiQianRunnable adds it as ua only when it is
	 * non-empty.
	 */
	String userAgent = "";

	/**
	 * Replaced by a new WebView on each display call and released by clearCache.
	 */
	private WebView bannerView;

	/**
	 * The twelve %s slots take, in order: device id, publisher id, app id, package, IP, category,
	 * resolution, connection type, manufacturer, model, IMEI and IMSI. The sw and sh values are
	 * fixed in the query.
	 */
	static String APIURL = "http://s2s.adwaken.cn:8090/wqs2s/getad?dev=%s&key=%s&as=%s&pf=Android&pkg=%s&sw=320&sh=48&exm=true&IP=%s&ac=%s&sr=%s&ct=%s&mf=%s&md=%s&imei=%s&imsi=%s";

	// 取得WeiQian广告
	AdRecord weiqian;

	// 取得宽高
	private double density;

	/**
	 * px48 and px320 are set in handle from the density and passed, truncated to int, in the
	 * success report.
	 */
	private double px48;

	private double px320;

	// 附加选项
	AdStyle extra;

	public WeiQianAPIAdapter(AdsMogoLayout adsMogoLayoutCore, SortableAd ration) {

		super(adsMogoLayoutCore, ration);
		Logger.verbose(SdkConstants.sdkTag, "WeiQianAPIAdapter start");
	}

	/**
	 * Returns the input unchanged if UTF-8 encoding throws; spaces become plus signs, so "Galaxy
	 * S" becomes "Galaxy+S".
	 */
	static String encodeInfo(String str) {

		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e1) {
		}

		return str;
	}

	/**
	 * Escapes HTML special characters before values go into the banner markup, so a headline
	 * containing < or & does not alter the page structure; null stays null.
	 */
	private static String htmlEncode(String str) {
		return str == null ? null : TextUtils.htmlEncode(str);
	}

	/**
	 * Returns an empty string only for a null context; otherwise it reads the static webView, so
	 * GetUserAgent must already have created it.
	 */
	static String getUA(Context context) {
		if (context == null) {
			return "";
		} else {
			WebSettings webSettings = webView.getSettings();
			return webSettings.getUserAgentString();
		}

	}

	@Override
	public void clearCache() {

		// Blanks the banner before dropping the reference; the next display builds a new WebView.
		if (bannerView != null) {
			bannerView.clearView();
			bannerView = null;
		}
	}

	/**
	 * jsonオブジェクトを解析して、「WeiQian」広告を取得
	 */
	final AdRecord parseWeiQianJson(JSONObject responseArray) {

		// weiQianオブジェクトのインスタンス
		AdRecord weiqian = new AdRecord();

		try {

			// Only the first element of ads is used; a missing ads key throws, and the catch makes
			// the result null.
			JSONArray adArray = responseArray.getJSONArray("ads");

			// 根据JSON数据生成AdRecord对象
			if (adArray.length() > 0) {
				JSONObject adObject = adArray.getJSONObject(0);
				// type 广告类型
				String name = adObject.getString("type");
				// A text ad also needs headline and body, and an html ad is rejected with null;
				// other types such as image continue without these fields.
				weiqian.setType(name);

				// headline 标题文本 body 内容文本
				if ("text".equals(name)) {
					String headline = adObject.getString("headline");
					weiqian.setHeadline(headline);
					String body = adObject.getString("body");
					weiqian.setBody(body);
				} else if ("html".equals(name)) {
					return null;
				}

				// 有的有ClickUrl 有的没有
				// clickUrl 广告点击URL
				String clickUrl;
				// clickUrl is optional: a missing key yields an empty string, and the record's
				// click URL is then left unset.
				try {
					clickUrl = adObject.getString("clickUrl");
				} catch (Exception e) {
					clickUrl = "";
				}

				if (clickUrl != null && !clickUrl.equals("")) {
					weiqian.setClickUrl(clickUrl);
				}

				// url 广告内容URL
				String url = adObject.getString("url");
				// url is required for every type; without it the whole record becomes null.
				weiqian.setUrl(url);

				// beacons[]
				JSONArray beacons = adObject.getJSONArray("beacons");
				// beacons is required. Each entry sets the view or click beacon according to its
				// type, a later entry of the same type overwrites an earlier one, and other types
				// are ignored.
				int count = beacons.length();
				for (int i = 0; i < count; i++) {
					JSONObject beaconsObject = beacons.getJSONObject(i);

					String type = beaconsObject.getString("type");
					// viewBeacon 广告展现上报URL
					// clickBeacon 广告点击上报URL
					if (type.equals("view")) {
						String url1 = beaconsObject.getString("url");
						weiqian.setViewBeacon(url1);
					} else if (type.equals("click")) {
						String url1 = beaconsObject.getString("url");
						weiqian.setClickBeacon(url1);
					}

				}

			} else {
				return null;
			}

		} catch (Exception e) {
			// Any missing required key or wrongly typed value ends here, and the method returns
			// null.
			e.printStackTrace();
			weiqian = null;
		}
		return weiqian;
	}

	/**
	 * 提供广告网络，广告的结果通知
	 * 
	 * @param success
	 *            【true：展示广告，false：隐藏广告】
	 * @param view
	 *            【results：webView】
	 */
	final void sendResult(boolean success, ViewGroup view) {

		// Nothing is reported when the layout or activity is gone or the activity is finishing. A
		// success report passes code 56 with the pixel size computed in handle.
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();

		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {
				if (activity.isFinishing()) {
					return;
				} else if (adsMogoCoreListener != null) {
					if (!success) {
						adsMogoCoreListener.requestAdFail(view);
					} else {
						adsMogoCoreListener.requestAdSuccessWithSize(view, 56, (int) px320,
								(int) px48);
					}
				}
			}
		}
	}

	@Override
	public SortableAd click() {
		return getRation();
	}

	@Override
	public void finish() {

	}

	// 显示广告
	public void displayWeiQianAD() {
		// iscontain is never changed, so both scroll bars are disabled.
		boolean iscontain = false;
		AdsMogoLayout adMogoLayout = adMogoLayoutReference
				.get();

		if (adMogoLayout != null) {
			final Activity connectActivity = adMogoLayout.activityReference.get();

			if (connectActivity != null) {
				// A new WebView is built on each call and replaces any earlier banner; this runs
				// on the layout handler's thread through DisplayWeiQianRunnable.
				bannerView = new WebView(connectActivity);
				bannerView.getSettings().setJavaScriptEnabled(true);

				bannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);

				bannerView.setHorizontalScrollBarEnabled(iscontain);
				bannerView.setVerticalScrollBarEnabled(iscontain);

				// A missing record or an empty type reports failure, and no client or touch
				// listener is attached.
				if (weiqian == null) {
					sendResult(false, null);

				} else {
					String name = weiqian.getType();
					if (name == null || name.equals("")) {
						sendResult(false, null);
					} else {
						// A text ad shows url as an icon beside the headline and body, an image ad
						// shows url as a 320x50 image, and any other type loads url directly as a
						// page.
						if (name.equals("text")) {
							String html = String
									.format("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
											+ "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
											+ "<div style='width:320dpx;height:48dpx; '><img style='width:42dpx;height:42dpx;float:left;padding:3px;' src='%s'><div style='height:50dpx;' ><p>%s</p><p>%s</p></div></div>",
											htmlEncode(weiqian.getUrl()), htmlEncode(weiqian.getHeadline()),
											htmlEncode(weiqian.getBody()));

							// With a null base URL the markup is loaded as data.
							bannerView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						} else if (name.equals("image")) {
							String html = String
									.format("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
											+ "<style type='text/css'>*{padding:0px;margin:0px;} </style>"
											+ "<img width='320' height='50' src='%s'></img>",
											htmlEncode(weiqian.getUrl()));

							bannerView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						} else {
							bannerView.loadUrl(weiqian.getUrl());
						}

						bannerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
						// This client's onPageFinished fires the view beacon and reports success,
						// so success is sent only after the banner has loaded.
						bannerView.setWebViewClient(new WeiQianWebViewClient(this));
						bannerView.setWebChromeClient(new MyWebChromeClient(this));
						bannerView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent event) {

								// Only ACTION_DOWN is handled; the listener always returns false,
								// so the WebView still receives the touch.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									if (weiqian != null) {

										// 如果是html广告或音频广告的话不处理点击事件。

										String name = weiqian.getType();
										if (name == null || name.equals("")) {

										} else if (name.equals("html")
												|| name.equals("audio")) {

										} else {
											// The click URL is opened only when a click beacon
											// exists, so an ad with a click URL but no click
											// beacon does nothing on touch.
											String countUrl = weiqian.getClickBeacon();
											if (countUrl != null
													&& !countUrl.equals("")) {
												new WeiQianCountThread(
														WeiQianAPIAdapter.this,
														countUrl).start();

												String url = weiqian.getClickUrl();

												if (url != null && !url.equals("")) {

													AdsMogoLayout adsMogoCore = adMogoLayoutReference
															.get();
													if (adsMogoCore != null) {
														Uri uri = Uri.parse(url);
														Context context = adsMogoCore.activityReference
																.get();
														if (context != null) {
															// tel: opens the dialer, mailto: a VIEW intent, http
															// and https the AdsMogoWebView activity with a link
															// extra, and sms: a SENDTO intent; other schemes are
															// ignored.
															if (url.startsWith("tel:")) {
																try {
																	Intent intent = new Intent(
																			Intent.ACTION_DIAL,
																			uri);
																	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	context.startActivity(intent);
																} catch (Exception e) {
																	Logger.error(
																			SdkConstants.sdkTag,
																			"Can't call");

																}
															} else if (url
																	.startsWith("mailto:")) {
																try {
																	Intent intent = new Intent(
																			Intent.ACTION_VIEW,
																			uri);
																	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	context.startActivity(intent);
																} catch (Exception e) {
																	Logger.error(
																			SdkConstants.sdkTag,
																			"Can't send a mail");
																}
															} else if (url
																	.startsWith("http:") || url.startsWith("https:")) {
																try {
																	Intent intent = new Intent(
																			context,
																			AdsMogoWebView.class);
																	Bundle bundle = new Bundle();
																	bundle.putString(
																			"link", url);
																	intent.putExtras(bundle);
																	context.startActivity(intent);
																} catch (Exception e) {

																	// If AdsMogoWebView cannot be started, the URL falls
																	// back to a plain VIEW intent.
																	Intent intent = new Intent();
																	intent.setAction("android.intent.action.VIEW");
																	Uri content_url = Uri
																			.parse(url);
																	intent.setData(content_url);
																	context.startActivity(intent);
																}
															} else if (url
																	.startsWith("sms:")) {
																try {
																	Intent intent = new Intent(
																			Intent.ACTION_SENDTO,
																			uri);
																	context.startActivity(intent);
																} catch (Exception e) {
																	Logger.error(
																			SdkConstants.sdkTag,
																			"Cannot send a message");
																}
															}
														}
													}
												}
											}
										}
									}
								}
								return false;
							}
						});
					}
				}

			}
		}
	}

	@Override
	public void handle() {

		AdsMogoLayout adMogoLayout = adMogoLayoutReference
				.get();

		if (adMogoLayout != null) {
			final Activity connectActivity = adMogoLayout.activityReference.get();
			if (connectActivity != null) {
				// The user agent is obtained on the handler thread while the request below runs on
				// the scheduler; the request adds ua only if userAgent has already been set.
				adMogoLayout.handler
						.post(new GetUserAgent(this, connectActivity));

				// 取得密度
				density = DisplayUtil.getDensity(connectActivity);
				// The 320x48 banner size is converted to pixels with the screen density, and these
				// values are later passed to requestAdSuccessWithSize.
				px48 = DisplayUtil.scaleInt(48, density);
				px320 = DisplayUtil.scaleInt(320, density);

				extra = adMogoLayout.configCenter.rationData.getCurrentConfig().getExtra();

				// 开启线程去取得广告
				adMogoLayout.scheduler.schedule(
						new RequestWeiQianRunnable(this, this, getRation()), 0,
						TimeUnit.SECONDS);
			}
		}
	}
}
