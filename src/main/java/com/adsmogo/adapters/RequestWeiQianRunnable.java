/*
 * Background task, scheduled by WeiQianAPIAdapter.handle, that builds the ad request URL and
 * fetches one ad. It reads AppID and PublisherID from the ration key JSON, gathers device, network
 * and location values, fills the APIURL format and appends optional query parameters, then issues
 * an HTTP GET. On a 200 reply whose status is ok and whose ad parses, it stores the record in
 * adapter.weiqian and schedules FetchWeiQianAPIAdapterRunnable. Other failures after the key is
 * parsed call adapter.sendResult(false, null).
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.hash.Sha1Util;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 天翌广告的子线程，用来通过网络获取天翌广告。
 */
class RequestWeiQianRunnable implements Runnable {

	private WeiQianAPIAdapter weiQianAPIAdapter;

	private SortableAd ration;
	/**
	 * run uses both fields: weiQianAPIAdapter for the layout reference and the follow-up runnable,
	 * adapter for results and shared state.
	 */
	final WeiQianAPIAdapter adapter;

	/**
	 * 构造函数。
	 * 
	 * @param weiQianAPIAdapter
	 *            WeiQianAPIAdapter
	 */
	public RequestWeiQianRunnable(WeiQianAPIAdapter adapter,WeiQianAPIAdapter weiQianAPIAdapter, SortableAd initRation) {
		this.adapter = adapter;
		this.weiQianAPIAdapter = weiQianAPIAdapter;
		ration = initRation;
	}

	/**
	 * 运行请求。
	 */
	@Override
	public void run() {

		AdsMogoLayout adMogoLayout = weiQianAPIAdapter.adMogoLayoutReference
				.get();
		// 进行请求
		if (adMogoLayout == null) {
			// A missing layout is only logged, and a missing activity does nothing at all; neither
			// case sends a failure result.
			Logger.error(SdkConstants.sdkTag,
					"Request  weiQian adMogoLayout=null");
		} else {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {

				String appId = "";
				String publisherId = "";

				try {
					// The ration key must be a JSON object; a missing AppID or PublisherID throws
					// and ends the request with a failure result.
					JSONObject json = new JSONObject(ration.key);
					appId = json.getString("AppID");
					publisherId = json.getString("PublisherID"); // 发布者的ID，每个平台有自己唯一的ID。
				} catch (Exception e) {
					adapter.sendResult(false, null);
					Logger.error(SdkConstants.sdkTag,
							"WeiQian parse JSON or Stringformat err :" + e);
					return;
				}

				// devId:
				// SHA1(MAC地址，变为小写，去除冒号)
				String devId = DeviceInfo.getMacAddress(activity)
						.replace(":", "");
				devId = devId.toLowerCase();
				devId = Sha1Util.sha1(devId);

				// 包名
				String pkg = DeviceInfo.getAppPackageName(activity);

				// IP地址
				String ip = DeviceInfo.getIpAddress();

				// 应用分类
				String ac = 1 + "";

				// 分辨率
				String sr = "";

				// sr becomes width x height, for example {720, 1280} gives "720x1280"; it stays
				// empty if the array is null or has fewer than two entries.
				int res[] = DisplayUtil.getScreenSize(activity);
				if (res != null && res.length > 1) {
					sr = res[0] + "x" + res[1];
				}

				// 连接类型：wifi为1，其他为2
				String ct = "";
				String ctCode = DeviceInfo.getNetworkType(activity);
				// equals is called on ctCode, so getNetworkType must not return null here.
				if (ctCode.equals("2")) {
					// wifi
					ct = "1";// wifi
				} else {
					ct = "2";
				}

				// 设备生产厂商
				String mf = Build.MANUFACTURER;
				// Manufacturer and model are URL-encoded because they can contain spaces; IMEI and
				// IMSI are inserted exactly as returned.
				mf = WeiQianAPIAdapter.encodeInfo(mf);

				// 设备型号
				String md = Build.MODEL;
				md = WeiQianAPIAdapter.encodeInfo(md);

				// IMEI和IMSI
				String imei = DeviceInfo.getImei(activity);
				String imsi = DeviceInfo.getImsi(activity);

				String webViewUrl = "";
				try {
					// The twelve %s slots are filled in this order, so publisherId goes to the key
					// parameter and appId to the as parameter; a null String argument is written
					// as the text null.
					webViewUrl = String.format(WeiQianAPIAdapter.APIURL, devId,
							publisherId, appId, pkg, ip, ac, sr, ct, mf, md, imei, imsi);
				} catch (Exception e) {
					adapter.sendResult(false, null);
					Logger.error(SdkConstants.sdkTag,
							"WeiQian URL Stringformat err :" + e);
					return;
				}

				String mcc = DeviceInfo.getMcc(activity);
				String mnc = DeviceInfo.getMnc(activity);

				String lat = "";
				String lng = "";

				// 取得坐标
				String coordinate = adMogoLayout.configCenter.getLatitudeAndLongitude();
				// Coordinates are expected as "lat,lng", for example "12.5,34.0" gives lat 12.5
				// and lng 34.0; a string without a comma leaves both empty.
				if (coordinate != null && !coordinate.equals("")) {
					String[] coord = coordinate.split(",");
					if (coord != null && coord.length > 1) {
						lat = coord[0];
						lng = coord[1];
					}
				}

				// MCC 国家代码
				if (TextUtils.isEmpty(mcc) == false) {
					// Each optional parameter is appended only when non-empty; these values are
					// added without further URL encoding.
					webViewUrl = webViewUrl + "&mcc=" + mcc;
				}
				// MNC 运营商代码
				if (TextUtils.isEmpty(mnc) == false) {
					webViewUrl = webViewUrl + "&mnc=" + mnc;
				}
				// LAT 纬度
				if (TextUtils.isEmpty(lat) == false) {
					webViewUrl = webViewUrl + "&lat=" + lat;
				}
				// LNG 经度
				if (TextUtils.isEmpty(lng) == false) {
					webViewUrl = webViewUrl + "&lng=" + lng;
				}
				// UA参数
				if (TextUtils.isEmpty(adapter.userAgent) == false) {
					// userAgent is set by GetUserAgent on the handler thread; if that has not run
					// yet, the field is still empty and ua is left out.
					webViewUrl = webViewUrl + "&ua=" + adapter.userAgent;
				}

				// 30秒超时
				HttpParams parament = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parament, 30000);
				HttpConnectionParams.setSoTimeout(parament, 30000);
				HttpClient httpClient = new DefaultHttpClient(parament);
				try {

					if (TextUtils.isEmpty(webViewUrl) == false) {
						HttpResponse response = httpClient.execute(
								new HttpGet(webViewUrl));

						// Any status other than 200 fails without reading the body.
						if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

							String retSrc = EntityUtils.toString(response
									.getEntity());

							if (TextUtils.isEmpty(retSrc)) {
								// 失败
								Logger.error(SdkConstants.sdkTag,
										"WeiQian return is null");

								adapter.sendResult(false, null);

							} else {

								// 解析JSON
								JSONObject obj = new JSONObject(retSrc);
								// A missing status key throws a JSONException, which the catch
								// below turns into a failure result.
								String status = obj.getString("status");

								if (status.equals("ok")) {
									// 取得一个天益广告
									adapter.weiqian = adapter.parseWeiQianJson(obj);

									// parseWeiQianJson returns null for an empty ads array, an
									// html ad or any parse error.
									if (adapter.weiqian != null) {
										// Success is not reported here; WeiQianWebViewClient
										// reports it once the banner page has finished loading.
										adMogoLayout.scheduler
												.schedule(
														new FetchWeiQianAPIAdapterRunnable(adapter,
																weiQianAPIAdapter),
														0,
														TimeUnit.SECONDS);
									} else {
										Logger.error(SdkConstants.sdkTag,
												"Weiqian ads is null");

										adapter.sendResult(false, null);
										return;
									}

								} else {
									// message is read only for logging; if it is absent, getString
									// throws and the catch below still sends a failure.
									String message = obj
											.getString("message");
									Logger.error(SdkConstants.sdkTag,
											"WeiQian request err :" + message);
									adapter.sendResult(false, null);
									return;
								}

							}

						} else {
							Logger.error(SdkConstants.sdkTag,
									"WeiQian request  err:StatusCode is not 200");
							adapter.sendResult(false, null);
							return;
						}
					}
				} catch (Exception e) {
					// Catches network, entity and JSON errors alike and reports a failure.
					adapter.sendResult(false, null);
					Logger.error(SdkConstants.sdkTag,
							"WeiQian request err:" + e);
				} finally {
					// Runs on every exit from the try, including the early returns, releasing the
					// client's connections.
					httpClient.getConnectionManager().shutdown();
				}

			}
		}
	}

}
