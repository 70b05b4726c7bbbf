/*
 * Fetches one banner ad from a remote HTTP ad service, shows it as HTML in a WebView, and reports
 * impressions and clicks back to that service. handle() reads appid and appsecret from the ration
 * key on the layout's scheduler, then calls requestAduu(). requestAduu() posts the form built by
 * getReHttpParams(), and analysisJson() parses the reply into the shared aduu field. The HTML
 * chosen by show type goes to the UI thread through the layout's handler, where displayAdView()
 * builds the WebView. Its onPageFinished reports success through sendResult() and posts an
 * impression event, and shouldOverrideUrlLoading posts a click event and opens the ad's target.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.ration.AdDetails;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.Md5Util;
import com.adsmogo.util.SdkConstants;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AduuAdapter extends AdsMogoAdapter {

    private String REURL = "http://api.adcome.cn/v1/adlist";// 请求广告URL
    String EVTURL = "http://api.adcome.cn/v1/evt";// 广告点击或展示通知URL
    /**
     * Holds {appid, appsecret} once handle() has parsed the ration key and is null until then;
     * both parameter builders read index 0 as appid.
     */
    public String[] aduuKey;

    /**
     * Replaced by each displayAdView() call and released by clearCache().
     */
    private WebView bannerView;
    /**
     * Strong reference set in handle() from the weak adMogoLayoutReference; most request and
     * display code reads this field, while sendResult() and the click navigation read the weak
     * reference instead.
     */
    AdsMogoLayout adsMogoLayout;
    /**
     * Milliseconds, used for both the connect and the socket timeout of every HTTP client built
     * here.
     */
    private final int TIMEOUT_TIME = 30000;
    /**
     * Stays at its default 0.0 if handle() finds no activity, and is still passed to scaleInt in
     * that case.
     */
    private double density;// 屏幕密度

    /**
     * Written by analysisJson() on the scheduler thread and read by the WebView callbacks on the
     * UI thread; null means there is no usable ad.
     */
    AdDetails aduu;// 广告实体类
    /**
     * Banner width and height in pixels, scaled in handle() from 320 and 50 and passed with the
     * success callback.
     */
    private int px320, px50;

    public AduuAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
	super(adsMogoLayout, ration);
	bannerView = null;
    }

    /**
     * Parses the ad list reply into a fresh AdDetails in aduu, or sets aduu to null. A non-null
     * "result" key is treated as an error and only its "msg" is logged; on that branch aduu keeps
     * whatever value it had before. Any missing field makes getString throw, and the catch turns
     * that into aduu = null.
     */
    private void analysisJson(String json) {
	try {
	    JSONObject jsonObj = new JSONObject(json);
	    if (!jsonObj.isNull("result")) {
		String result = jsonObj.getString("msg");
		Logger.error(SdkConstants.sdkTag, "result is :" + result);
	    } else {
		aduu = new AdDetails();
		String reqid = jsonObj.getString("reqid");
		aduu.setReqId(reqid);
		JSONArray ads = jsonObj.getJSONArray("ads");
		// The request asks for count=1, so only index 0 is read and any further entries are
		// ignored.
		if (ads.length() > 0) {
		    JSONObject adsObj = ads.getJSONObject(0);
		    String showtype = adsObj.getString("showtype");
		    aduu.setShowType(showtype);
		    String adid = adsObj.getString("adid");
		    aduu.setAdId(adid);
		    String feecode = adsObj.getString("feecode");
		    aduu.setFeeCode(feecode);
		    String feetype = adsObj.getString("feetype");
		    aduu.setFeeType(feetype);
		    String clicktype = adsObj.getString("clicktype");
		    // Click type 5 is dropped as a whole ad; the click code in displayAdView() acts only
		    // on types 1 to 4.
		    if (clicktype.equals("5")) {
			Logger.error(SdkConstants.sdkTag,
				"return Ads is not support");
			aduu = null;
		    } else {
			aduu.setClickType(clicktype);
			String clickcontent = adsObj.getString("clickcontent");
			aduu.setClickContent(clickcontent);

			// The show type decides which fields are required: 1 needs text, subtext, icon and bg;
			// 2 and 3 need pic; 4 needs text and subtext. requestAduu() picks its HTML layout by
			// the same split.
			if ("1".equals(showtype)) {
			    String text = adsObj.getString("text");
			    aduu.setText(text);
			    String subtext = adsObj.getString("subtext");
			    aduu.setSubtext(subtext);
			    String icon = adsObj.getString("icon");
			    aduu.setIcon(icon);
			    String bg = adsObj.getString("bg");
			    aduu.setBackground(bg);
			} else if ("2".equals(showtype)) {
			    String pic = adsObj.getString("pic");
			    aduu.setPicture(pic);
			} else if ("3".equals(showtype)) {
			    String pic = adsObj.getString("pic");
			    aduu.setPicture(pic);
			} else if ("4".equals(showtype)) {
			    String text = adsObj.getString("text");
			    aduu.setText(text);
			    String subtext = adsObj.getString("subtext");
			    aduu.setSubtext(subtext);
			} else if ("5".equals(showtype)) {
			    Logger.error(SdkConstants.sdkTag,
				    "return ads is not support");
			    aduu = null;
			} else {
			    Logger.error(SdkConstants.sdkTag,
				    "return ads  not support");
			    aduu = null;
			}
		    }

		} else {
		    Logger.error(SdkConstants.sdkTag, "return ads is 0");
		    aduu = null;
		}
	    }
	} catch (Exception e) {
	    Logger.error(SdkConstants.sdkTag, "analysisJson err:" + e);
	    aduu = null;
	}
    }

    /**
     * Builds the form for an event report. EVTTYPE "1" is sent from onPageFinished as an
     * impression, and "2" is sent from shouldOverrideUrlLoading as a click. It returns null when
     * aduuKey holds fewer than two values or the layout or its activity is gone. It reads aduu's
     * request id and ad id, so aduu must be non-null when it is called.
     */
    final ArrayList getEvtHttpParams(String EVTTYPE) {
	if (aduuKey.length < 2)
	    return null;
	if (adsMogoLayout == null)
	    return null;
	Context context = adsMogoLayout.activityReference.get();
	if (context == null)
	    return null;
	// Millisecond epoch time as a decimal string; the same value is fed into the token and sent as
	// evttime.
	String evttime = System.currentTimeMillis() + "";
	// Token comes from Md5Util.md5WithTable over the fixed source-plus-secret string followed by
	// evttime.
	String token = Md5Util
		.md5WithTable("mogo_ban_androidYOUR_ADUU_SECRET_KEY" + evttime);
	String macAd = DeviceInfo.getImeiAndMac(context).replace(":", "");
	// uuid is the DeviceInfo string with colons removed and "00" appended; for example "a1:b2"
	// becomes "a1b200".
	String uuid = macAd + "00";
	ArrayList arrayList = new ArrayList();
	arrayList.add(new BasicNameValuePair("sourceid", "mogo_ban_android"));
	arrayList.add(new BasicNameValuePair("token", token));
	arrayList.add(new BasicNameValuePair("uuid", uuid));
	arrayList.add(new BasicNameValuePair("evttime", evttime));
	arrayList.add(new BasicNameValuePair("reqid", aduu.getReqId()));
	// 1 展示

	arrayList.add(new BasicNameValuePair("evttype", EVTTYPE));

	String netType = DeviceInfo.getAccessType(context);
	arrayList.add(new BasicNameValuePair("nettype", netType));
	String appid = aduuKey[0];
	arrayList.add(new BasicNameValuePair("appid", appid));
	arrayList.add(new BasicNameValuePair("adid", aduu.getAdId()));

	return arrayList;
    }

    /**
     * Builds the ad list request form, with the same null returns as getEvtHttpParams(). Unlike
     * the event token, this token also covers the device IMEI after the timestamp. The form asks
     * for exactly one ad at the fixed slot adpos=adsmogo.
     */
    private ArrayList getReHttpParams() {
	if (aduuKey.length < 2)
	    return null;
	if (adsMogoLayout == null)
	    return null;
	Context context = adsMogoLayout.activityReference.get();
	if (context == null)
	    return null;
	String timestamp = System.currentTimeMillis() + "";

	String token = Md5Util
		.md5WithTable("mogo_ban_androidYOUR_ADUU_SECRET_KEY" + timestamp
			+ DeviceInfo.getImei(context));
	String macAd = DeviceInfo.getImeiAndMac(context).replace(":", "");
	String uuid = macAd + "00";

	String imei = DeviceInfo.getImei(context);// 终端的IMEI号
	String imsi = DeviceInfo.getImsi(context);// 终端的IMSI号

	ArrayList arrayList = new ArrayList();
	arrayList.add(new BasicNameValuePair("sourceid", "mogo_ban_android"));
	arrayList.add(new BasicNameValuePair("token", token));
	arrayList.add(new BasicNameValuePair("uuid", uuid));
	arrayList.add(new BasicNameValuePair("timestamp", timestamp));
	arrayList.add(new BasicNameValuePair("count", "1"));
	arrayList.add(new BasicNameValuePair("adpos", "adsmogo"));
	arrayList.add(new BasicNameValuePair("imei", imei));
	arrayList.add(new BasicNameValuePair("imsi", imsi));
	arrayList.add(new BasicNameValuePair("brand", android.os.Build.MODEL));
	String platform = "android-" + android.os.Build.VERSION.RELEASE;
	arrayList.add(new BasicNameValuePair("platform", platform));
	String netType = DeviceInfo.getAccessType(context);
	arrayList.add(new BasicNameValuePair("nettype", netType));
	String macAdress = DeviceInfo.getMacAddress(context).replace(":", "");
	arrayList.add(new BasicNameValuePair("macaddr", macAdress));
	int[] sSize = DisplayUtil.getScreenSize(context);
	// Sent as index 1, then "S", then index 0 of getScreenSize; for example {480, 800} gives
	// "800S480". The value "0S0" is kept when the array is null or shorter than two.
	String screen = "0S0";
	if (sSize != null && sSize.length >= 2) {
	    screen = sSize[1] + "S" + sSize[0];
	}
	arrayList.add(new BasicNameValuePair("screen", screen));
	String appid = aduuKey[0];
	arrayList.add(new BasicNameValuePair("appid", appid));

	return arrayList;
    }

    /**
     * Runs on the layout's scheduler thread, called from handle(), and performs the blocking ad
     * list POST. On HTTP 200 with a non-empty body it parses the reply and wraps the ad in a fixed
     * 320x50 HTML page. It then posts displayAdView() to the UI thread, because the WebView must
     * be created there. A non-200 status, an empty body, a rejected ad or any caught exception
     * ends in sendResult(false, null).
     */
    final void requestAduu() {
	BasicHttpParams httpParams = new BasicHttpParams();
	HttpConnectionParams
		.setConnectionTimeout(httpParams, TIMEOUT_TIME);
	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
	HttpClient httpClient = new DefaultHttpClient(httpParams);
	if (TextUtils.isEmpty(REURL)) {
	    Logger.warn(SdkConstants.sdkTag, "aduu request Fail at URl err:"
		    + REURL);
	    sendResult(false, null);
	} else {
	    HttpPost httpPost = new HttpPost(REURL);
	    ArrayList arrayList = getReHttpParams();

	    try {
		httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
		HttpResponse httpResponse = httpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		    String result = EntityUtils.toString(httpResponse
			    .getEntity());
		    if (TextUtils.isEmpty(result)) {
			Logger.error(SdkConstants.sdkTag, "aduu return is null");
			sendResult(false, null);
		    } else {
			analysisJson(result);
			// analysisJson() signals failure only by leaving aduu null, so this check is the
			// success test.
			if (aduu != null) {
			    String html = null;
			    // Show type 1 repeats the background image across a 320x50 box, puts a 44x44 icon
			    // on the left and centres the text vertically with a 50px line-height. Each value
			    // is escaped with TextUtils.htmlEncode before it goes into the markup.
			    if (aduu.getShowType().equals("1")) {
				// All three layouts share this head: a UTF-8 meta tag, zero padding and margin
				// everywhere so the banner fills the WebView, and no link underline.
				String head = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
					+ "<style type='text/css'>"
					+ "*{padding:0px;margin:0px;}"
					+ " a:link{text-decoration:none;}"
					+ "</style>";
				// The whole banner is wrapped in a link so that any tap reaches
				// shouldOverrideUrlLoading. That callback opens the real target from aduu and
				// returns true, so this href is never followed.
				String body = String
					.format("<a href='www.baidu.com'>"
						+ 
						"<div style='width:320px;height:50px;background-image:url(%s);background-repeat :repeat-x';>" +
							"<img style='width:44px;height:44px;float:left;padding:3px' " +
							"src='%s'></img> " +
							"<p style='line-height:50px;color:#000;'>" +
							"%s</p>" +
							"</div></a>",
						TextUtils.htmlEncode(aduu.getBackground()),
						TextUtils.htmlEncode(aduu.getIcon()),
						TextUtils.htmlEncode(aduu.getText()));
				html = head + body;
			    } else if (aduu.getShowType().equals("2") || aduu.getShowType().equals("3")) {
				String head = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
					+ "<style type='text/css'>"
					+ "*{padding:0px;margin:0px;}"
					+ " a:link{text-decoration:none;}"
					+ "</style>";
				String body = String
					.format("<a href='www.baidu.com'>"
						+ 
						
						"<img style='width:320px;height:50px;' src='%s'></img></a>",
						TextUtils.htmlEncode(aduu.getPicture()));
				html = head + body;
			    } else if (aduu.getShowType().equals("4")) {
				String head = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
					+ "<style type='text/css'>"
					+ "*{padding:0px;margin:0px;}"
					+ " a:link{text-decoration:none;}"
					+ "</style>";
				String body = String
					.format("<a href='www.baidu.com'>"
						+ "<div style='width:320px;height:50px; background-color:#FFF'><p style='line-height:50px;color:#000;'>%s</p></div></a>",
						TextUtils.htmlEncode(aduu.getText()));
				html = head + body;
			    }
			    // html stays null if the show type matched none of the branches above.
			    if (adsMogoLayout != null && html != null) {
				// Copied into a final local so that the anonymous Runnable can capture it.
				final String htmlToShow = html;
				adsMogoLayout.handler.post(new Runnable() {
				    @Override
				    public void run() {
					displayAdView(htmlToShow);
				    }
				});
			    } else {
				Logger.error(SdkConstants.sdkTag, "html is null");
				sendResult(false, null);
			    }

			} else {
			    Logger.error(SdkConstants.sdkTag, "aduu is null");
			    sendResult(false, null);
			}
		    }

		} else {
		    Logger.warn(SdkConstants.sdkTag,
			    "aduu request Fail at StatusCode:"
				    + httpResponse.getStatusLine()
					    .getStatusCode());
		    sendResult(false, null);

		}

	    } catch (Exception e) {
		Logger.warn(SdkConstants.sdkTag, "aduu request Fail :" + e);
		sendResult(false, null);
	    } finally {
		// Shuts down this one-off client's connection manager whether the request succeeded or
		// threw.
		httpClient.getConnectionManager().shutdown();
	    }
	}
    }

    /**
     * Reports the outcome to the core listener only while the weak layout reference and its
     * activity are alive and the activity is not finishing, so a result that arrives after the
     * screen closes is dropped. The local adsMogoLayout shadows the field. On success it passes
     * the WebView, the constant 60 and the pixel size computed in handle().
     */
    final void sendResult(boolean adRequestSuccess, ViewGroup aduuWebView) {
	AdsMogoLayout adsMogoLayout = adMogoLayoutReference
		.get();
	if (adsMogoLayout != null) {
	    Activity activity = adsMogoLayout.activityReference.get();
	    if (activity != null && !activity.isFinishing()) {
		if (adsMogoCoreListener != null) {
		    if (!adRequestSuccess) {
			// 请求广告失败,通知AdsMogoLayout
			adsMogoCoreListener.requestAdFail(aduuWebView);
		    } else {
			// 请求广告成功,通知AdsMogoLayout
			adsMogoCoreListener
				.requestAdSuccessWithSize(aduuWebView, 60, px320, px50);
		    }
		}
	    }
	}
    }

    /**
     * 设置显示aduu广告的webview
     * 
     * @param htmString
     *            广告的HTML
     */
    public void displayAdView(String htmString) {
	// Runs on the UI thread, posted by requestAduu(). Empty HTML, a null layout or a vanished
	// activity leave bannerView unchanged, and nothing is reported in those cases.
	if (!TextUtils.isEmpty(htmString)) {
	    if (adsMogoLayout != null) {
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity != null) {
		    bannerView = new WebView(activity);
		    // Color.alpha(0) evaluates to 0, which is fully transparent, so only the page's own
		    // content is visible.
		    bannerView.setBackgroundColor(Color.alpha(0));
		    bannerView.setWebViewClient(new WebViewClient() {

			// Success is reported only after the HTML has loaded. The impression event (type "1")
			// is then posted on the scheduler so that the network call stays off the UI thread.
			// The aduu check skips both steps once finish() has cleared the ad.
			@Override
			public void onPageFinished(WebView view, String url) {
			    // 即将展示广告
			    if (aduu != null) {
				if (adsMogoLayout != null) {
				    sendResult(true, view);
				    adsMogoLayout.scheduler.execute(new Runnable() {

					@Override
					public void run() {
					    BasicHttpParams httpParams = new BasicHttpParams();
					    HttpConnectionParams
						    .setConnectionTimeout(
							    httpParams,
							    TIMEOUT_TIME);
					    HttpConnectionParams.setSoTimeout(
						    httpParams, TIMEOUT_TIME);
					    HttpClient httpClient = new DefaultHttpClient(
						    httpParams);
					    if (TextUtils.isEmpty(EVTURL)) {
						Logger.warn(
							SdkConstants.sdkTag,
							" request Fail at URl err:"
								+ EVTURL);
					    } else {
						HttpPost httpPost = new HttpPost(
							EVTURL);
						ArrayList arrayList = getEvtHttpParams("1");
						try {
						    httpPost.setEntity(new UrlEncodedFormEntity(
							    arrayList, "UTF-8"));
						    HttpResponse httpResponse = httpClient
							    .execute(httpPost);
						    if (httpResponse
							    .getStatusLine()
							    .getStatusCode() == HttpStatus.SC_OK) {
							Logger.verbose(
								SdkConstants.sdkTag,
								"aduu send Count 200");
							String result = EntityUtils
								.toString(httpResponse
									.getEntity());
							if (TextUtils
								.isEmpty(result)) {
							    Logger.error(
								    SdkConstants.sdkTag,
								    "aduu send Count return null");
							} else {
							    JSONObject jsonObj = new JSONObject(
								    result);
							    // A "result" of "0" is logged as accepted; any other reply is at
							    // most logged, and the event is never retried.
							    if (!jsonObj
								    .isNull("result")) {
								String rec = jsonObj
									.getString("result");
								if (rec.equals("0")) {
								    Logger.verbose(
									    SdkConstants.sdkTag,
									    "aduu send Count ok");
								}

							    }
							}

						    } else {
							Logger.error(
								SdkConstants.sdkTag,
								"aduu send Count not 200");

						    }

						} catch (Exception e) {
						    Logger.error(
							    SdkConstants.sdkTag,
							    "aduu send Count err:"
								    + e);
						} finally {
						    httpClient.getConnectionManager().shutdown();
						}
					    }
					}
				    });

				}

			    }
			}

			// Called when the user taps the banner link. It posts a click event (type "2") on the
			// scheduler and then opens the target by click type. Type 1 opens clickcontent in
			// AdsMogoWebView, type 2 hands an .apk link to UpdateService, type 3 opens the dialer
			// and type 4 opens an SMS draft. It returns true on every path, so the WebView never
			// leaves the banner.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			    if (adsMogoLayout == null) {
				Logger.debug(SdkConstants.sdkTag,
					"aduu click error adMogoLayout is null");
			    } else {
				adsMogoLayout.scheduler.execute(new Runnable() {

				    @Override
				    public void run() {
					BasicHttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams
						.setConnectionTimeout(
							httpParams,
							TIMEOUT_TIME);
					HttpConnectionParams.setSoTimeout(
						httpParams, TIMEOUT_TIME);
					HttpClient httpClient = new DefaultHttpClient(
						httpParams);
					if (TextUtils.isEmpty(EVTURL)) {
					    Logger.warn(
						    SdkConstants.sdkTag,
						    " request Fail at URl err:"
							    + EVTURL);
					} else {
					    HttpPost httpPost = new HttpPost(
						    EVTURL);
					    ArrayList arrayList = getEvtHttpParams("2");
					    try {
						httpPost.setEntity(new UrlEncodedFormEntity(
							arrayList, "UTF-8"));
						HttpResponse httpResponse = httpClient
							.execute(httpPost);
						if (httpResponse
							.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK) {
						    Logger.verbose(
							    SdkConstants.sdkTag,
							    "aduu send Count 200");
						    String result = EntityUtils
							    .toString(httpResponse
								    .getEntity());
						    if (TextUtils
							    .isEmpty(result)) {
							Logger.error(
								SdkConstants.sdkTag,
								"aduu send Count return null");
						    } else {
							JSONObject jsonObj = new JSONObject(
								result);
							if (!jsonObj
								.isNull("result")) {
							    String rec = jsonObj
								    .getString("result");
							    if (rec.equals("0")) {
								Logger.verbose(
									SdkConstants.sdkTag,
									"aduu send Count ok");
							    }

							}
						    }

						} else {
						    Logger.error(
							    SdkConstants.sdkTag,
							    "aduu send Count not 200");

						}

					    } catch (Exception e) {
						Logger.error(
							SdkConstants.sdkTag,
							"aduu send Count err:"
								+ e);
					    } finally {
						httpClient.getConnectionManager().shutdown();
					    }

					}
				    }
				});
				// Navigation needs aduu plus a non-empty click type and link; if any of them is
				// missing the tap only produces the click event.
				if (aduu != null) {
				    String link = aduu.getClickContent();
				    String clickType = aduu.getClickType();
				    if (!TextUtils.isEmpty(clickType)
					    && !TextUtils.isEmpty(link)) {
					AdsMogoLayout adLayout = adMogoLayoutReference
						.get();
					if (adLayout != null) {
					    Context context = adLayout.activityReference
						    .get();
					    if (context != null) {
						if (clickType.equals("1")) {
						    // If AdsMogoWebView cannot be started, the link falls back to a
						    // generic ACTION_VIEW intent.
						    try {
							Intent intent = new Intent(
								context,
								AdsMogoWebView.class);
							Bundle b = new Bundle();
							b.putString("link", link);
							intent.putExtras(b);
							context.startActivity(intent);
						    } catch (Exception e) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri uri = Uri
								.parse(link);
							intent.setData(uri);
							context.startActivity(intent);
						    }
						} else if (clickType
							.equals("2")) {
						    // Type 2 acts only on links ending in ".apk", compared
						    // case-insensitively. If UpdateService cannot be started it falls back
						    // to AdsMogoWebView, and then to ACTION_VIEW.
						    if (link.toLowerCase()
							    .endsWith(".apk")) {
							try {
							    Intent intent = new Intent(
								    context,
								    UpdateService.class);
							    intent.putExtra(
								    "mogo_title",
								    "APK");
							    intent.putExtra(
								    "mogo_link",
								    link);
							    context.startService(intent);
							} catch (Exception e) {
							    try {
								Intent intent = new Intent(
									context,
									AdsMogoWebView.class);
								Bundle b = new Bundle();
								b.putString(
									"link",
									link);
								intent.putExtras(b);
								context.startActivity(intent);
							    } catch (Exception e2) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri uri = Uri
									.parse(link);
								intent.setData(uri);
								context.startActivity(intent);
							    }

							}
						    }
						} else if (clickType
							.equals("3")) {
						    // The link is treated as a bare phone number and prefixed with "tel:";
						    // a failure to start the dialer is only logged.
						    try {
							Intent intent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:"
									+ link));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						    } catch (Exception e) {
							Logger.error(
								SdkConstants.sdkTag,
								"Can't call");
						    }
						} else if (clickType
							.equals("4")) {
						    try {
							// Type 4 content is "number,body"; for example "12345,hi" opens an SMS
							// to 12345 prefilled with "hi". Text after a second comma is dropped,
							// and a link with no comma does nothing.
							String[] tempStrings = link
								.split(",");
							if (tempStrings.length >= 2) {
							    Intent intent = new Intent(
								    Intent.ACTION_SENDTO,
								    Uri.parse("smsto:"
									    + tempStrings[0]));
							    intent.putExtra(
								    "sms_body",
								    tempStrings[1]);
							    context.startActivity(intent);
							}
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
			    return true;

			}
		    });
		    WebSettings webSettings = bannerView.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    // The HTML is loaded from the string as UTF-8 with no base URL; JavaScript is enabled
		    // just before.
		    bannerView.loadDataWithBaseURL(null, htmString, "text/html",
			    "UTF-8", null);
		    bannerView.getSettings().setDefaultTextEncodingName("UTF-8");
		    bannerView
			    .setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	    }
	}
    }

    /**
     * Releases the banner WebView; the next displayAdView() call creates a fresh one.
     */
    @Override
    public void clearCache() {
	if (bannerView != null) {
	    bannerView.clearView();
	    bannerView = null;
	}
    }

    @Override
    public SortableAd click() {
	return getRation();
    }

    /**
     * Once aduu is cleared, a later onPageFinished reports nothing and a later tap opens no
     * target.
     */
    @Override
    public void finish() {
	if (aduu != null) {
	    aduu = null;
	}

    }

    /**
     * Entry point. It keeps a strong reference to the layout and scales the 320x50 banner size to
     * pixels. It then schedules key parsing and the blocking request on the layout's scheduler
     * with zero delay, so the calling thread does not wait on the network. If the layout or its
     * configCenter is null, nothing is requested or reported.
     */
    @Override
    public void handle() {
	adsMogoLayout = adMogoLayoutReference.get();
	if (adsMogoLayout != null && adsMogoLayout.configCenter != null) {
	    Activity activity = adsMogoLayout.activityReference.get();
	    if (activity != null) {
		density = DisplayUtil.getDensity(activity);
	    }
	    px50 = DisplayUtil.scaleInt(50, density);
	    px320 = DisplayUtil.scaleInt(320, density);
	    adsMogoLayout.scheduler.schedule(new Runnable() {
		@Override
		public void run() {
		    String appid = "";
		    String appsecret = "";
		    try {
			// The ration key is JSON; for example {"appid":"a","appsecret":"b"} yields aduuKey
			// {"a","b"}. A missing or empty value reports failure instead of sending a request.
			JSONObject json = new JSONObject(getRation().key);
			appid = json.getString("appid");
			appsecret = json.getString("appsecret");
			if (TextUtils.isEmpty(appid)
				|| TextUtils.isEmpty(appsecret)) {
			    Logger.error(SdkConstants.sdkTag, "get key err");
			    sendResult(false, null);
			} else {
			    aduuKey = new String[] { appid, appsecret };
			    requestAduu();
			}
		    } catch (Exception e) {
			Logger.error(SdkConstants.sdkTag, "get key err");
			sendResult(false, null);
		    }
		}
	    }, 0, TimeUnit.SECONDS);

	}

    }

}
