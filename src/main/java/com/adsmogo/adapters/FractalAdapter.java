/*
 * Fetches an ad with an HTTP form POST, parses the JSON reply into an AdMeta and shows it.
 * handle() chooses the ad-type and click-type lists from the layout's ad type and sizes the banner
 * from the screen density. It also posts WebView creation to the layout handler so the user agent
 * can be read, and schedules requestFractalAD on the layout scheduler. requestFractalAD blocks on
 * the network, builds HTML for view types 1 to 3 and posts displayFractalAD, or for type 4 posts
 * an AdScreen instead. FractalWebViewClient reports success once the page finishes, fires the
 * beacon and acts on taps according to the ad's click type. Failures at any stage go to
 * sendResult(false, ...), and ftadAD is the state that the scheduler thread, the UI runnables and
 * click() all share.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adview.AdScreen;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.AdsMogoController;
import com.adsmogo.ration.AdMeta;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FractalAdapter extends AdsMogoAdapter {
    /**
     * Static, so every instance shares it; it is created on the UI thread in handle(), read by
     * getUA() and cleared by finish().
     */
    static WebView webView;
    /**
     * A strong reference taken from the weak layout reference in handle(); the request, display
     * and click code all read it afterwards.
     */
    AdsMogoLayout adsMogoLayout;
    /** 请求超时时间 **/
    private final int TIMEOUT_TIME = 30 * 1000;
    /** 请求广告类型 */
    private String adtype = "1,2,3";
    /**
     * Like adtype, this is overwritten on each handle() call before it is sent.
     */
    private String adclicktype = "1,2,3,4";
    /**
     * Stays 0.0 until handle() finds a live activity, and px50 and px320 are derived from it.
     */
    private double density;
    private WebView bannerView;
    /** 广告内容 */
    AdMeta ftadAD = null;
    /** UA **/
    String userAgent = "";
    /**
     * Banner size in pixels, set in handle() and reported together with a success in sendResult.
     */
    private int px320;
    private int px50;

    public FractalAdapter(AdsMogoLayout adsMoGoLayout, SortableAd ration) {
        super(adsMoGoLayout, ration);
        Logger.info(SdkConstants.sdkTag, "Create FractalAdapter");
    }

    /**
     * Reads only the first element of the array. Each key is fetched with getString or getInt,
     * which throw when a key is missing, so a reply lacking any one field gives null and the ad
     * fails.
     */
    private AdMeta analysisAdcontentJson(JSONArray jsonAdcontentArray) {
        AdMeta admeta = null;

        // An array of length 0 returns null without any parsing.
        if ((jsonAdcontentArray == null)
                | (TextUtils.isEmpty(jsonAdcontentArray.toString()))
                | jsonAdcontentArray.length() <= 0) {
            return null;
        }
        try {
            admeta = new AdMeta();
            JSONObject adcontentJson;
            adcontentJson = jsonAdcontentArray.getJSONObject(0);
            admeta.setViewParam1(adcontentJson.getString("adviewparam1"));
            admeta.setViewParam2(adcontentJson.getString("adviewparam2"));
            admeta.setViewUrl1(adcontentJson.getString("adviewurl1"));
            admeta.setViewUrl2(adcontentJson.getString("adviewurl2"));
            admeta.setClickType(adcontentJson.getString("adclicktype"));
            admeta.setClickSlogan(adcontentJson.getString("adclickslogan"));
            admeta.setClickUrl1(adcontentJson.getString("adclickurl1"));
            admeta.setClickUrl2(adcontentJson.getString("adclickurl2"));
            admeta.setClickUrl3(adcontentJson.getString("adclickurl3"));
            admeta.setViewType(adcontentJson.getInt("adviewtype"));
            admeta.setAdTitle(adcontentJson.getString("adtitle"));
            admeta.setBeacon(adcontentJson.getString("beacon"));
            admeta.setAdDesc(adcontentJson.getString("addesc"));
        } catch (JSONException e) {
            Logger.warn(SdkConstants.sdkTag, "fractal analysis ftad Fail :" + e);
            // A half-filled meta is thrown away, so callers get either a complete AdMeta or null.
            admeta = null;
        }

        return admeta;
    }

    /**
     * 解析json数据并生成广告对象
     * 
     * @param fractalJsonString
     *            json数据
     */
    private void analysisJson(String fractalJsonString) {
        // Expects the path ftad.adcontents.adcontent. A successful parse only sets ftadAD; success
        // is reported later, from onPageFinished.
        if (TextUtils.isEmpty(fractalJsonString)) {
            Logger.warn(SdkConstants.sdkTag,
                    "fractal request Fail at json is null");
            sendResult(false, null);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(fractalJsonString);
            JSONObject ftad = json.getJSONObject("ftad");
            JSONObject adcontents = ftad.getJSONObject("adcontents");
            JSONArray jsonAdcontentArray = adcontents
                    .getJSONArray("adcontent");

            ftadAD = analysisAdcontentJson(jsonAdcontentArray);
            // Failure is sent here and ftadAD stays null, so requestFractalAD builds no HTML.
            if (ftadAD == null) {
                sendResult(false, null);
            }

        } catch (JSONException e) {
            Logger.warn(SdkConstants.sdkTag, "fractal analysis json Fail :" + e);
            sendResult(false, null);
        }

    }

    /**
     * 获取网络请求的请求参数
     * 
     * @return 请求参数列表
     */
    private ArrayList getHttpParams(String pid) {
        // Builds a raw list of BasicNameValuePair form fields from the adtype and adclicktype that
        // handle() chose and from device build data.
        ArrayList params = new ArrayList();
        // 版本
        params.add(new BasicNameValuePair("version", "2.0"));
        // 应用渠道id
        params.add(new BasicNameValuePair("pid", pid));
        // 广告类型
        params.add(new BasicNameValuePair("adtype", adtype));
        // 广告点击类型
        params.add(new BasicNameValuePair("adclicktype", adclicktype));
        // 设备名称
        params.add(new BasicNameValuePair("devicename", Build.MODEL));
        // 操作系统
        params.add(new BasicNameValuePair("deviceos", "android"
                + Build.VERSION.RELEASE));
        // userAgent is filled by the runnable that handle() posts; if the request runs before that
        // runnable, deviceua is left out.
        if (!TextUtils.isEmpty(userAgent)) {
            // userAgent
            params.add(new BasicNameValuePair("deviceua", userAgent));
        }

        // udid and mac are added only while the layout and its activity are still reachable.
        if (adsMogoLayout != null) {
            Activity activity = adsMogoLayout.activityReference.get();
            if (activity != null) {
                // udid
                params.add(new BasicNameValuePair("udid", DeviceInfo
                        .getImeiAndMac(activity)));

                // mac地址
                params.add(new BasicNameValuePair("mac", DeviceInfo
                        .getMacAddress(activity)));
            }
        }
        return params;
    }

    /**
     * The agent string comes from the static webView; context only decides between "" (when it is
     * null) and that string.
     */
    static String getUA(Context context) {
        if (context == null) {
            return "";
        } else {
            return webView.getSettings().getUserAgentString();
        }
    }

    /**
     * 请求Fractal广告并处理返回的广告内容
     * 
     * @param pid
     *            应用渠道id
     */
    final void requestFractalAD(String pid) {
        // 加载请求参数
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts apply, so a stalled request can wait up to 30 s to connect and then up to
        // 30 s more for data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
        HttpClient client = new DefaultHttpClient(httpParameters);

        if (!TextUtils.isEmpty("http://www.admarket.mobi/ftad/apiadreq")) {
            // 创建网络请求并追加请求参数
            HttpPost post = new HttpPost("http://www.admarket.mobi/ftad/apiadreq");
            ArrayList list = getHttpParams(pid);

            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
                        "UTF-8");
                post.setEntity(entity);
                // A blocking call, which is why handle() runs this method on the scheduler rather
                // than on the UI thread.
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // analysisJson sends its own failures, so this only checks ftadAD before
                    // building HTML.
                    analysisJson(EntityUtils.toString(response.getEntity()));
                    if (ftadAD != null) {
                        final String content;
                        // The shared header removes all padding and margins and sets UTF-8, so the
                        // content fills exactly the box that the templates size.
                        String common = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
                        StringBuilder tempHtml = new StringBuilder(common);
                        // The view type picks the template: 1 centres the title in a 320x50 box
                        // with a line height of 50, 2 puts a 45x45 image from viewUrl2 beside
                        // viewParam1, and 3 shows a 320x50 image from viewUrl1. Any other value
                        // except 4 keeps only the header, and that header is still displayed.
                        switch (ftadAD.getViewType()) {
                        case 1:// 纯文字
                            // Ad values are HTML-escaped so that quotes or angle brackets in them
                            // stay as text. Taps that reach FractalWebViewClient are handled by
                            // click type there, and that handler always returns true.
                            tempHtml.append(String
                                    .format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>",
                                            320, 50, 50, htmlEncode(ftadAD.getAdTitle())));
                            break;
                        case 2:// 图文
                            tempHtml.append(String
                                    .format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> <p style='line-height:%dpx;color:#000;'>%s</p></div></a>",
                                            320, 50, 45, 45, htmlEncode(ftadAD.getViewUrl2()),
                                            50, htmlEncode(ftadAD.getViewParam1())));
                            break;
                        case 3:// 图片
                            tempHtml.append(String
                                    .format("<a href='www.baidu.com'><img width='%d' height='%d' src='%s'></img></a>",
                                            320, 50, htmlEncode(ftadAD.getViewUrl1())));
                            break;
                        case 4:

                            // Type 4 builds no banner WebView; AdScreen.showAd runs on the UI
                            // thread with viewUrl1, viewParam2 and this adapter.
                            adsMogoLayout.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The layout is fetched again from its weak reference because
                                    // the runnable runs later and the layout may be gone by then.
                                    AdsMogoLayout container = adMogoLayoutReference
                                            .get();
                                    if (container != null) {
                                        // 获取Activity的弱引用并检查Activity是否为空
                                        Activity activity = container.activityReference
                                                .get();
                                        if (activity != null) {
                                            final AdScreen adscreen = new AdScreen(
                                                    activity);
                                            adscreen.showAd(
                                                    ftadAD.getViewUrl1(),
                                                    ftadAD.getViewParam2(),
                                                    FractalAdapter.this);
                                        }
                                    }
                                }
                            });
                            break;
                        }
                        content = new String(tempHtml);
                        // Type 4 is left out because its own runnable was already posted above.
                        if (adsMogoLayout != null
                                && ftadAD.getViewType() != 4) {
                            adsMogoLayout.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    displayFractalAD(content);
                                }
                            });
                        }
                    }
                } else {
                    Logger.warn(SdkConstants.sdkTag,
                            "fractal request Fail at StatusCode:"
                                    + response.getStatusLine().getStatusCode());
                    sendResult(false, null);
                }

            } catch (Exception e) {
                Logger.warn(SdkConstants.sdkTag, "fractal request Fail :" + e);
                sendResult(false, null);
            } finally {
                // Each call builds its own client, so its connection manager is shut down whether
                // the request succeeds or fails.
                client.getConnectionManager().shutdown();
            }
        } else {
            Logger.warn(
                    SdkConstants.sdkTag,
                    "fractal request Fail at URl err:"
                            + "http://www.admarket.mobi/ftad/apiadreq");
            sendResult(false, null);
        }
    }

    /**
     * A null field renders as an empty string instead of the text "null".
     */
    private static String htmlEncode(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Reports only while the layout and activity can be reached, the activity is not finishing and
     * a listener is set; otherwise the result is dropped. A success passes 50 together with px320
     * and px50.
     */
    final void sendResult(boolean isSuccess, ViewGroup viewGroup) {
        AdsMogoLayout container = adMogoLayoutReference.get();
        if (container != null) {
            // 获取Activity的弱引用并检查Activity是否为空
            Activity activity = container.activityReference.get();
            if (activity != null && !activity.isFinishing()
                    && adsMogoCoreListener != null) {
                if (!isSuccess) {
                    adsMogoCoreListener.requestAdFail(viewGroup);
                } else {
                    adsMogoCoreListener.requestAdSuccessWithSize(viewGroup, 50, px320, px50);
                }

            }
        }

    }

    /**
     * 展示Fractal广告内容
     * 
     */
    public void displayFractalAD(String content) {

        // The WebView is not added to the layout here; it reaches the listener through
        // sendResult(true, view) in onPageFinished.
        if (!TextUtils.isEmpty(content) && adsMogoLayout != null) {
            Activity activity = adsMogoLayout.activityReference.get();
            if (activity != null) {
                bannerView = new WebView(activity);
                // Color.alpha(0) returns 0, so the background colour is 0x00000000, which is fully
                // transparent.
                bannerView.setBackgroundColor(Color.alpha(0));
                bannerView.setWebViewClient(new FractalWebViewClient());
                // JavaScript is switched on before the HTML is loaded, so scripts in the ad
                // content can run.
                bannerView.getSettings().setJavaScriptEnabled(true);
                bannerView.loadDataWithBaseURL(null, content, "text/html",
                        "UTF-8", null);
                bannerView.getSettings().setDefaultTextEncodingName("UTF-8");
                bannerView
                        .setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            }
        }
    }

    @Override
    public void clearCache() {
        // Frees the banner WebView's cache and view; finish() does not touch bannerView, so this
        // is the only place it is released.
        if (bannerView != null) {
            bannerView.clearCache(true);
            bannerView.clearView();
            bannerView = null;
        }
    }

    @Override
    public SortableAd click() {
        // Download clicks, click type "2", return null; for that type the confirmed dialog calls
        // sendClick() instead.
        if (ftadAD != null) {
            String clickType = ftadAD.getClickType();
            if (clickType.equals("2")) {
                return null;
            }
        }

        return getRation();
    }

    @Override
    public void finish() {
        // Clearing the static field affects every instance, not just this one.
        if (webView != null) {
            webView = null;

        }
        ftadAD = null;
        adsMogoCoreListener = null;
    }

    @Override
    public void handle() {
        // 启动异步线程加载广告内容
        adsMogoLayout = adMogoLayoutReference.get();
        // Nothing is requested without configCenter, because the ad type is read from it.
        if (adsMogoLayout != null && adsMogoLayout.configCenter != null) {
            final Activity activity = adsMogoLayout.activityReference.get();
            if (activity != null) {
                density = DisplayUtil
                        .getDensity(activity);
                // The WebView is created through the layout handler because a WebView has to be
                // built on the UI thread.
                adsMogoLayout.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webView = new WebView(activity);
                        userAgent = getUA(activity);
                    }
                });
            }

            int type = adsMogoLayout.configCenter.getAdType();
            // Ad type 128 asks only for ad type "4" and adds click type "0"; every other value
            // uses the banner lists.
            if (type == 128) {
                adtype = "4";
                adclicktype = "0,1,2,3,4";
            } else {
                adtype = "1,2,3";
                adclicktype = "1,2,3,4";
            }

            // If the activity was gone, density keeps its last value, which is 0.0 on the first
            // call.
            px50 = DisplayUtil.scaleInt(50, density);
            px320 = DisplayUtil
                    .scaleInt(320, density);

            final SortableAd ration = getRation();
            // A zero delay runs the request at once, but on the scheduler's thread rather than the
            // caller's.
            adsMogoLayout.scheduler.schedule(new Runnable() {

                @Override
                public void run() {
                    requestFractalAD(ration.key);
                }
            }, 0, TimeUnit.SECONDS);

        }
    }

    /**
     * Catches taps inside the banner, acts on ftadAD's click type and reports success and the
     * beacon when the page finishes loading.
     */
    class FractalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (adsMogoLayout == null) {
                Logger.debug(SdkConstants.sdkTag,
                        "Fractal click error adMogoLayout is null");
                // Returning true stops the WebView from loading the tapped URL itself; every path
                // through this method does so.
                return true;
            }
            final Activity activity = adsMogoLayout.activityReference.get();
            if (activity == null) {
                return true;
            }
            if (ftadAD == null) {
                return true;
            }
            String clickType = ftadAD.getClickType();
            // Click types: "0" does nothing, "1" opens clickUrl1, "2" asks before a download, "3"
            // shows clickUrl2 in an AdScreen and "4" dials clickUrl3.
            if (clickType.equals("0")) {// 无点击
                return true;
            } else if (clickType.equals("1")) {// 浏览器
                // Tries the in-app AdsMogoWebView with a "link" extra first; if starting it
                // throws, the URL is opened with a plain ACTION_VIEW intent.
                try {
                    Intent intent = new Intent(activity,
                            AdsMogoWebView.class);// 声明意图对象
                    Bundle bundle = new Bundle();// 数据包对象
                    bundle.putString("link", ftadAD.getClickUrl1());// 把传递的值存入数据包对象
                    intent.putExtras(bundle);// 绑定数据包
                    activity.startActivity(intent);// 调用AdsMogoWebView类，把要访问的网址传递过去
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(ftadAD.getClickUrl1()));
                    activity.startActivity(intent);
                }
            } else if (clickType.equals("2")) {// 下载
                String message;
                String title;
                String yes;
                String no;
                // Country code "cn", in any letter case, picks the Chinese dialog text; any other
                // code picks the English text.
                if (adsMogoLayout.configCenter.getCountryCode().equalsIgnoreCase(
                        "cn")) {
                    message = "确定要下载吗?";
                    title = "提示";
                    yes = "确认";
                    no = "取消";
                } else {
                    message = "Are you sure you want to download?";
                    title = "Message";
                    yes = "OK";
                    no = "Cancel";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setTitle(title)
                        .setPositiveButton(
                                yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // 用浏览器打开下载地址并上报点击
                                        Intent downloadIntent = new Intent();
                                        downloadIntent
                                                .setAction("android.intent.action.VIEW");
                                        downloadIntent.setData(Uri
                                                .parse(ftadAD.getClickUrl1()));
                                        activity.startActivity(downloadIntent);
                                        // The click is counted only after the user confirms;
                                        // cancelling counts nothing.
                                        sendClick();
                                    }
                                })
                        .setNegativeButton(
                                no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.create();
                builder.show();
            } else if (clickType.equals("3")) {// 显示详情页
                final AdScreen adscreen = new AdScreen(
                        activity);
                adscreen.showPage(ftadAD.getClickUrl2());
            } else if (clickType.equals("4")) {// 拨打电话
                // Opens the dialer with clickUrl3 and then requests that same URL with loadUrl;
                // any exception is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(ftadAD.getClickUrl3()));
                    activity.startActivity(intent);
                    if (!TextUtils.isEmpty(ftadAD.getClickUrl3())) {
                        loadUrl(ftadAD.getClickUrl3());
                    }
                } catch (Exception e) {
                    Logger.warn(SdkConstants.sdkTag,
                            "fractal open call err:" + e);
                }
            } else if (clickType.equals("4.1")) {
            } else if (clickType.equals("4.2")) {
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Success is reported with this WebView as the ad view. The beacon runs on the
            // scheduler because loadUrl blocks.
            if (ftadAD != null && adsMogoLayout != null) {
                sendResult(true, view);
                final String beacon = ftadAD.getBeacon();
                if (!TextUtils.isEmpty(beacon)) {
                    adsMogoLayout.scheduler.execute(new Runnable() {

                        @Override
                        public void run() {
                            loadUrl(beacon);
                        }
                    });
                }
            }
            super.onPageFinished(view, url);
        }

    }

    /**
     * Fires the beacon on the calling thread and then reports success with no view attached.
     */
    public void sendImp() {
        if (!TextUtils.isEmpty(ftadAD.getBeacon())) {
            loadUrl(ftadAD.getBeacon());
        }
        sendResult(true, null);
    }

    /**
     * A blocking GET whose response is ignored; errors are only logged and the client is always
     * shut down afterwards.
     */
    public void loadUrl(String url) {
        // 创建网络请求
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet get = new HttpGet(url);
        try {
            client.execute(get);

        } catch (Exception e) {
            Logger.error(SdkConstants.sdkTag,
                    "fractal load URL err:" + e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Counts a click for this ration through the controller; if the controller's weak reference
     * has been cleared, nothing is counted.
     */
    public void sendClick() {
        AdsMogoController controller = (AdsMogoController) adsMogoCoreReference
                .get();
        if (controller != null) {
            controller.countClick(getRation());
        }
    }
}
