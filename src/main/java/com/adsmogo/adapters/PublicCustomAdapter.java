/*
 * Fetches one custom ad from a remote server, builds an Android view for it and reports success or
 * failure to the layout's listener; it also handles taps on the shown ad. handle() schedules
 * FetchPublicRunnable on the layout's scheduler. That runnable calls getPublicCustom, which builds
 * the request URL, performs an HTTP GET and parses the JSON reply (downloading images) through
 * parsePublicCustomJsonString. The result goes into the shared publicCustom field, and the
 * runnable then posts DisplayPublicRunnable to the layout's handler, so displayPublicCustom runs
 * on that handler's thread. Banner and icon ads report at once, while html and gif ads report
 * later, from MyWebViewClient when the page finishes or from WebViewTimeoutTask after 15 seconds.
 * click() reads the same publicCustom and chooses how to open the link from its linkType.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.adview.AdWebDialog;
import com.adsmogo.ration.AdStyle;
import com.adsmogo.ration.AdData;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.controller.AdsMogoController;
import com.adsmogo.controller.service.CountService;
import com.adsmogo.util.InstalledAppChecker;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Md5Util;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose ad content, link and images all come from the server's JSON reply instead of a
 * third-party SDK.
 */
public class PublicCustomAdapter extends AdsMogoAdapter{
	

	/**
	 * WebView built for adType 6 (html); released by clearCache.
	 */
	WebView htmlAdView;
	private WebView gifView;
    /**
     * Milliseconds (15 s) a WebView ad may take to load before WebViewTimeoutTask reports failure.
     */
    private final int TIME_WEBLOADOUT = 15*1000;
    /**
     * Screen density and the derived pixel sizes are recomputed by every displayPublicCustom call;
     * px320 and px50 are also read by MyWebViewClient as the reported ad size.
     */
    double density;
	double px320, px50, px42, px20, px4;
    /**
     * Whichever WebView (html or gif) was created last, so the timeout task can stop its loading
     * without knowing the ad type.
     */
    WebView webViewParent;
	
	/**
	 * Kept here so the runnables can read its nid and type for the fetch request.
	 */
	SortableAd ration;
	/**
	 * Set by FetchPublicRunnable on the scheduler thread and read later by displayPublicCustom and
	 * click; null until a fetch succeeds, and replaced by each new fetch.
	 */
	AdData publicCustom;
	/**
	 * Created in the MyWebViewClient constructor and cancelled either by onPageFinished or by the
	 * timeout task itself.
	 */
	Timer timeoutTimer;
	
	
	
	
	
	public PublicCustomAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
		super(adsMogoLayout, ration);
		this.ration = ration;
	}



	/**
	 * clearCache(true) also removes the WebView's disk-cached files, not only its memory cache.
	 */
	@Override
	public void clearCache() {
		if(htmlAdView !=  null)
			htmlAdView.clearCache(true);
			htmlAdView = null;
		if(gifView != null)
			gifView.clearCache(true);
			gifView = null;
	}



	/**
	 * Opens the ad's link in a way chosen by linkType. It returns the ration for the web, media
	 * and other-link paths, but null for the download paths (which count the click themselves or
	 * hand it to the dialog) and when there is no link.
	 */
	@Override
	public SortableAd click() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if(publicCustom == null || publicCustom.link == null){
			Logger.warn(SdkConstants.sdkTag, "In onInterceptTouchEvent(), but custom.link is null");
			return null;
		}
		
		// Assumes the layout and its activity are still alive when a click arrives.
		Context context = layout.activityReference.get();
			if(publicCustom.linkType == 2)
			{
				// Only landscape gives true; portrait and any other orientation value leave isLand
				// false for the dialog.
				int orientation = context.getResources().getConfiguration().orientation;
				boolean isLand = false;
				if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        		{
        			isLand = true;
        		}
				else if(orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					isLand = false;
				}
				// launchType 2 starts the download at once; the click is counted here because this
				// path returns null.
				if(publicCustom.launchType == 2)
				{
					
					AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
					
					AdsMogoController core = adsMogoCoreReference.get();
					Md5Util.startDownload(getRation().type, publicCustom.cid,publicCustom.link, publicCustom.appName,context);
	            	
					
					if(core != null)
	            	{
	            		core.countClick(getRation());
	            	}
					
					if(adMogoLayout != null)
					{
						 startService(adMogoLayout,ration.type);
					}
					
					// Registers the package name with InstalledAppChecker after a direct download
					// starts.
					saveCurPkName();
				}
				else
				{
					// Any other launchType shows a dialog with the app's icon, name, description
					// and screenshots, passing this adapter along with the link.
					AdWebDialog adWebDialog = new AdWebDialog(getRation().type, publicCustom.cid,layout, context, publicCustom.appIcon, publicCustom.appName,
							publicCustom.appDescription, publicCustom.appImages, publicCustom.link,isLand,PublicCustomAdapter.this);
					
            		adWebDialog.show();
                    
					// startService sends an install report only when the server asked for it
					// (reportInstall 1) and the ration type is neither 45 nor 9.
					startService(layout,ration.type);
            		return null;
				}
            	return null;
            			
			}
			else if(publicCustom.linkType == 1)
			{
				// linkType 1 opens the link inside the AdsMogoWebView activity under the "link"
				// extra; if that launch throws, it falls back to a plain system VIEW intent for
				// the same URL.
				try 
				{
					Intent webViewIntent = new Intent(context, AdsMogoWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", publicCustom.link);
					webViewIntent.putExtras(bundle);
					context.startActivity(webViewIntent);
				}
				catch(Exception exception)
				{
					Intent intent = new Intent();   
					intent.setAction("android.intent.action.VIEW");   
			        Uri content_url = Uri.parse(publicCustom.link);   
			        intent.setData(content_url);   
			        context.startActivity(intent);
				}
			}
			else
			{
				// Every other linkType uses a VIEW intent in a new task; a failure is only logged
				// and the ration is still returned.
				try 
				{
					 
					 Intent i = new Intent("android.intent.action.VIEW",
													  Uri.parse(publicCustom.link));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					if(publicCustom.linkType == 4)
			        {
			            Uri uri = Uri.parse(publicCustom.link);
			            i.setDataAndType(uri, "video/*");
			            
			
			        } 
			        if(publicCustom.linkType == 5)
			        {
			            Uri uri = Uri.parse(publicCustom.link);
			            i.setDataAndType(uri, "audio/*");
			            
			        }
					context.startActivity(i);
				}
				catch(Exception exception)
				{
					Logger.warn(SdkConstants.sdkTag, "onclick open activity err:"+exception);
				}
			}
			
			return getRation();
			
		}
	
	/**
	 * Must run on the layout handler's thread because it creates views. It chooses a layout by
	 * adType and ends in exactly one sendResult, either now or later through the WebView client.
	 */
	public void displayPublicCustom(){
        AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();        
        // Returns without any report if the layout or activity has already been collected.
        if (adsMogoLayout == null) {
            return;
        }

        Activity activity = adsMogoLayout.activityReference.get();

        if (activity == null) {
            return;
        }
        
        if(publicCustom == null)
        {
        	
        	sendResult(false, null,0,0);
        }
        else
        {
        	
 		
        	// Dimensions are given in dp and scaled to pixels for this screen by DisplayUtil.
        	density = DisplayUtil.getDensity(activity);
        	px320 = DisplayUtil.scaleInt(320, density);
			px50 = DisplayUtil.scaleInt(50, density);
			px42 = DisplayUtil.scaleInt(42, density);
			px20 = DisplayUtil.scaleInt(20, density);
			px4 = DisplayUtil.scaleInt(4, density);

    	
        	// The current config's style supplies the background and text colours used by the icon
        	// layout.
        	AdStyle adStyle = adsMogoLayout.configCenter.rationData.getCurrentConfig().getExtra();
	        //opening custom view
	        switch (publicCustom.adType) {
	        // Banner: the downloaded image is cropped to fill a 320x50 dp slot centred in a
	        // container reported as wrap_content.
	        case 1:
	        	Logger.debug(SdkConstants.sdkTag, "Serving custom type: banner");
	       

	       
	        RelativeLayout adContainer = new RelativeLayout(activity);
	
	        // image is only set when img_url was non-empty and downloaded, so an empty img_url
	        // ends here as a failure.
	        if(publicCustom.image == null)
	        {  
	        	//if view is null, then return false
	        	
	        	sendResult(false, adContainer, 0, 0);
	        	return;
	        }
	        ImageView bitMapView = new ImageView(activity);  

	        bitMapView.setImageDrawable(publicCustom.image);
	        bitMapView.setScaleType(ImageView.ScaleType.CENTER_CROP);

	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	        		(int)px320, (int)px50);
	        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	
	        adContainer.addView(bitMapView, layoutParams);
	
	        sendResult(true, adContainer, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	        break;
	        // Icon: a 42 dp icon on the left and up to two lines of text to its right, over a
	        // background colour with a highlight strip, inside a fixed 320x50 dp box.
	        case 2:
	        	Logger.debug(SdkConstants.sdkTag, "Serving custom type: icon");
			    adContainer = new RelativeLayout(activity);  
			        
		        if(publicCustom.image == null)
		        {  
		        	//if view is null, then return false
		        	sendResult(false, null, 0, 0);
		        	return;
		        }
		        adContainer.setLayoutParams(new FrameLayout.LayoutParams((int)px320, (int)px50) );
		        
		        bitMapView = new ImageView(activity);
		        // The strip is 20 dp tall and fades from white at alpha 100 to fully transparent,
		        // top to bottom, over the solid colour set on the container.
		        int topColor = Color.argb(100, 255, 255,255);
	        	int botColor = Color.argb(0, 255, 255,255);
	        	int[] colors = new int[] { topColor, botColor };
	        	final int bkgColor = Color.rgb(adStyle.backgroundRed,
	        			adStyle.backgroundGreen,
	        			adStyle.backgroundBlue);
	        	
	        	
	        	GradientDrawable gradientDrawable = new GradientDrawable(
	        			GradientDrawable.Orientation.TOP_BOTTOM, colors);
	        	RelativeLayout.LayoutParams reslp = new RelativeLayout.LayoutParams
	        			(RelativeLayout.LayoutParams.FILL_PARENT, (int)px20);
	        	bitMapView.setBackgroundDrawable(gradientDrawable);
	        	adContainer.addView(bitMapView,reslp);
	        	
	        	adContainer.setBackgroundColor(bkgColor);
	        	
	        	ImageView icon = new ImageView(activity);
	        	icon.setImageDrawable(publicCustom.image);
	        	// The id lets the text view's RIGHT_OF rule refer to the icon.
	        	icon.setId(10);
	        	RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
	        			(int)px42, (int)px42);
	        	iconLayout.setMargins((int)px4, (int)px4, (int)px4, (int)px4);
	        	adContainer.addView(icon, iconLayout);
	        	
	        	TextView text = new TextView(activity);
				try {
	        		if(publicCustom.adText == null)
	        		{  
	        			//if description is null, then return false
	        			sendResult(false, null, 0, 0);

	        		}
				} catch (Exception e) {
					publicCustom.adText = "Haven't description!";
				}
	        	// Bold 16sp text in the configured colour, cut to two lines so it fits beside the
	        	// 42 dp icon.
	        	text.setText(publicCustom.adText);
	        	text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

	        	text.setTextColor(Color.rgb(adStyle.textRed, adStyle.textGreen, adStyle.textBlue));
	        	text.setMaxLines(2);
	        	text.setTextSize(16F);

	        	RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams
	        			(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        	tvParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
	        	tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        	tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        	tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        	tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	        	text.setGravity(Gravity.CENTER_VERTICAL);
	        	adContainer.addView(text, tvParams);


		        // Reported with the same 320x50 dp size used for the container.
		        sendResult(true,adContainer, (int)px320,(int)px50);

	        break;
	        // Html: adText holds the markup itself. The result is not sent here; MyWebViewClient
	        // sends it when loading finishes, or the timeout task sends a failure.
	        case 6:
	        	Logger.debug(SdkConstants.sdkTag, "Serving custom type: html");
	        	if(publicCustom == null || publicCustom.adText == null || publicCustom.adText.equals("") ) 
	        	{
	        		Logger.warn(SdkConstants.sdkTag, "html content is null or length is 0");
	        		sendResult(false, null, 0, 0);
	        		return;
	        	}
	        	htmlAdView = new WebView(activity);	
	        	webViewParent = htmlAdView;
	        	// JavaScript is enabled and may open windows, so scripted ad markup can run.
	        	htmlAdView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        	htmlAdView.getSettings().setJavaScriptEnabled(true);
	        	htmlAdView.setVerticalScrollBarEnabled(false);
	        	htmlAdView.setHorizontalScrollbarOverlay(false);
	        	htmlAdView.setWebViewClient(new MyWebViewClient(this, this));	
	        	// No base URL is given, so relative links in the markup have nothing to resolve
	        	// against.
	        	htmlAdView.loadDataWithBaseURL(null, publicCustom.adText, "text/html", "UTF-8", null);
        return;
	        // Gif: the image URL is wrapped in a small page so the WebView renders it; reporting
	        // again waits for the WebView client.
	        case 7:
	        	Logger.debug(SdkConstants.sdkTag, "Serving custom type: gif");
	        	if(publicCustom == null || publicCustom.imageUrl == null || publicCustom.imageUrl.equals("") ) 
	        	{
	        		Logger.warn(SdkConstants.sdkTag, "gif image link is null or length is 0");
	        		sendResult(false, null, 0, 0);
	        		return;
	        	}
	        	gifView = new WebView(activity);
	        	webViewParent = gifView;
	        	gifView.setVerticalScrollBarEnabled(false);
	        	gifView.setHorizontalScrollbarOverlay(false);
	        	gifView.setWebViewClient(new MyWebViewClient(this, this));
	        	// The page has no padding or margin and fixes the image at 320x50, matching the
	        	// banner slot.
	        	String temp = "<body style=\"padding:0; margin:0\"><img src=\"" + publicCustom.imageUrl + "\" width=320 height=50 border=0 align=\"middle\" /></body>";
	        	gifView.loadData(temp,"text/html","UTF-8"); 
        return;
	        // Any adType other than 1, 2, 6 or 7 is reported as a failure.
	        default:
	        	Logger.warn(SdkConstants.sdkTag, "Unknown custom type!");
	        	sendResult(false, null, 0, 0);
	        		return;
	        }
	        // Reached only by the banner and icon cases, since the others return; drops the
	        // adapter's reference to the drawable once it is attached to a view.
	        if(publicCustom != null && publicCustom.image != null) {
	        	publicCustom.image = null;
	        }
        }
    }
	/**
	 * Records the ad's package with InstalledAppChecker when one is known; it reads the layout and
	 * activity references without null checks.
	 */
	public void saveCurPkName() {
		if(publicCustom != null && !TextUtils.isEmpty(publicCustom.packageName))
		{
			
			InstalledAppChecker.registerInstalledApp(adMogoLayoutReference.get().activityReference.get(), publicCustom.packageName);
		}
		
	}
	
	private static String getRequestUrl(String path) {
		int i = (int)(new Random().nextDouble() * AdsConfig.getDomainSuffixes().size());
        String url = "http://cus.";
        url += AdsConfig.getDomainPrefix();
        url += AdsConfig.getDomainSuffixes().get(i);
        url += path;
		return url;
	}

	/**
	 * Blocking network read, so it must run off the UI thread; it is called from parsing on the
	 * scheduler thread. Any failure is logged and yields null.
	 */
	public Drawable fetchImage(String imgUrl) {
		try {
	    	InputStream is = (InputStream)new URL(imgUrl).getContent();
	    	Drawable drawable = Drawable.createFromStream(is, "src");
	    	is.close();

	    	return drawable;
	    	
	    } catch(Exception exception) {
	    	Logger.debug(SdkConstants.sdkTag, "Unable to fetchImage() and imgUrl-->" + imgUrl, exception);
	   	}
	    return null;
	}

	/**
	 * Clearing the listener makes any later sendResult record its data but notify no one.
	 */
	@Override
	public void finish() {

		adsMogoCoreListener = null;
		Logger.debug(SdkConstants.sdkTag, "Ad Finished");
	}



	/**
	 * 获取public custom广告信息
	 */
	
	public AdData getPublicCustom(String cid, final int type) {
		
		// Runs on the scheduler thread: it builds a request URL for the ration type, sends a GET
		// and returns the parsed ad, or null if the layout is gone, the request fails or the reply
		// holds no usable ad.
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null)
		{
			return null;
		}
		AdData custom = null;
		Activity activity = adsMogoLayout.activityReference.get();
		DefaultHttpClient httpClient = new DefaultHttpClient();	
		String url;
		String appId = adsMogoLayout.configCenter.getConfigName();
		String adType = "1";
		String countryCode = adsMogoLayout.configCenter.getCountryCode();
		String imeiAndMac = DeviceInfo.getImeiAndMac(activity);
		
		String networkType = DeviceInfo.getNetworkType(activity);
		String area = adsMogoLayout.configCenter.getCityAndState();
		String latitudeAndLongitude = adsMogoLayout.configCenter.getLatitudeAndLongitude();
		String signature = "";
		// Each ration type has its own URL template, and each template takes its arguments in a
		// different order; any type not listed uses customPath.
		if(type == 45)
		{
			url = String.format(
					AdsConfig.exchangePath,
					appId,
					adType,
					countryCode,
					imeiAndMac,
					networkType );
		}
		else if(type == 27)
		{
			url = String.format(
					AdsConfig.mogoAdPath,
					appId,
					cid,
					adType,
					countryCode,
					imeiAndMac,
					networkType, 0);
			// Only type 27 is signed: an MD5 hash of appId, "1", country code, 2, network type,
			// device id, cid and a fixed suffix, sent in header "c".
			String checkKey = appId + "1"+ countryCode+ 2+ networkType + imeiAndMac + cid + "REQUEST_SALT_PLACEHOLDER";
			signature = Md5Util.md5Hash(checkKey);
			
		}
		else if(type == 48)
		{
			url = String.format(
					AdsConfig.premiumPath,
					appId,
					cid,
					imeiAndMac,
					adType,
					countryCode,
					networkType);
		}
		else if(type == 54)
		{
			url = String.format(
					AdsConfig.recommendPath,
					appId,
					cid,
					imeiAndMac,
					adType,
					countryCode,
					networkType);
		}
		else
		{
			url = String.format(
					AdsConfig.customPath,
					appId,
					cid,
					imeiAndMac,
					countryCode,
					adType);
		}
		// The area is URL-encoded, while the latitude and longitude are appended as they are.
		if(!TextUtils.isEmpty(area)) {
			url += "&area=" + URLEncoder.encode(area);
		}
		if(!TextUtils.isEmpty(latitudeAndLongitude))
		{
			url += "&ll=" + latitudeAndLongitude;
		}
		// The built path is appended to a randomly chosen host.
		String urlPath = getRequestUrl(url);
		
		HttpGet httpGet = new HttpGet(urlPath);
		if(type == 27)
		{
			httpGet.setHeader("c", signature);
		}

		// Any failure leaves custom null; the finally block shuts down this call's own client so
		// no connection stays open.
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Logger.debug(SdkConstants.sdkTag, httpResponse.getStatusLine().toString());
            HttpEntity httpEntity = httpResponse.getEntity();
            
            if (httpEntity != null) {
            	String response = EntityUtils.toString(httpEntity);
            	
            	custom = parsePublicCustomJsonString(response);

            }
		} catch (ClientProtocolException e) {
			Logger.error(SdkConstants.sdkTag, "Caught ClientProtocolException in getAd()", e);			
		} catch (IOException e) {
			Logger.error(SdkConstants.sdkTag, "Caught IOException in getAd()", e);			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return custom;
	}
	
	
	
	/**
	 * Collects each array element as a string. A JSONException rejects the whole list and returns
	 * null rather than a partial list.
	 */
	private List parseImageJson(JSONArray jsonArray)
	{
		List items = new ArrayList();
		try 
		{
			for(int index = 0, len = jsonArray.length(); index < len; index ++)
			{
				String item = jsonArray.getString(index);
				if(item != null)
				{
					items.add(item);
				}
			}
		} 
		catch (JSONException e)
		{
			Logger.error(SdkConstants.sdkTag, "JSONException in parsing image JSON. This may or may not be fatal.", e);
			return null;
		}
		return items;
	}

	
	/**
	 * Every key read below is required: a missing key makes getString or getInt throw
	 * JSONException, which turns the reply into null, the same as no ad. It also returns null when
	 * the layout is gone, the app is already installed or an image cannot be downloaded.
	 */
	private AdData parsePublicCustomJsonString(String response) {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null)
		{
			return null;
		}

        AdData custom = new AdData();
        try 
		{
            JSONObject json = new JSONObject(response);
            custom.adType = json.getInt("ad_type");
            custom.cid = json.getString("cid");            
            custom.imageUrl = json.getString("img_url");
            custom.iconUrl = json.getString("AppIcon");
			custom.appName = json.getString("AppName");
			custom.link = json.getString("redirect_url");
			custom.appDescription = json.getString("AppDes");
			custom.adText = json.getString("ad_text");
			// Link-type values as listed here select the click path in click().
			custom.linkType = json.getInt("link_type");			//1: web view, 2: download, 4: video, 5: audio
			custom.launchType = json.getInt("launch_type");			//2: download directly, otherwise show a dialog
			custom.appImages = parseImageJson(json.getJSONArray("AppImage"));
			custom.reportInstall = json.getInt("al");
 
		    //this is the app's package name
			custom.packageName = json.getString("pn");
			// A download ad for an app already installed on the device is dropped, so it is never
			// shown.
			if(!TextUtils.isEmpty(custom.packageName) && custom.linkType == 2)
			{
				Context context = adsMogoLayout.activityReference.get();
				if(context != null && InstalledAppChecker.isAppInstalled(context, custom.packageName)) return null;
			}
			// The layout's ad type resizes asset URLs: types 1 and 2 turn "76x76" in the icon URL
			// into "38x38"; type 3 uses img_url1 when it is non-empty, asks for a 60x60 icon and
			// turns each "104x156" screenshot into "208x312".
			switch (adsMogoLayout.configCenter.getAdType()) {
			case 1:
				custom.iconUrl = custom.iconUrl.replace("76x76", "38x38");
				break;
			case 2:
				custom.iconUrl = custom.iconUrl.replace("76x76", "38x38");
				break;
			case 3:
				String img_url1 = json.getString("img_url1");
				if(!img_url1.equals("")) {
					custom.imageUrl = json.getString("img_url1");
				}
				custom.iconUrl = custom.iconUrl.replace("76x76", "60x60");
				for(int i = 0; i<custom.appImages.size(); ++i) {
					custom.appImages.set(i, ((String)custom.appImages.get(i)).replace("104x156", "208x312"));
				}
				break;
			default:
				break;
			}
			
			// Html (6) and gif (7) ads are drawn by a WebView, so only the other types download
			// their image here; a failed download rejects the whole ad.
			if(custom.adType != 6 && custom.adType != 7) {
				if(custom.imageUrl != null && !custom.imageUrl.equals("")) {
					Drawable drawable = fetchImage(custom.imageUrl);
					if(drawable == null) {
	
						return null;
					}
					
					custom.image = drawable;
				}
			}
			
			// Download ads need the app icon for the dialog; if the icon cannot be fetched, the ad
			// is rejected.
			if(custom.linkType == 2) {
				if(custom.iconUrl != null && !custom.iconUrl.equals("")) {
					Drawable drawable = fetchImage(custom.iconUrl);
					if(drawable == null) {
	
						return null;
					}
					custom.appIcon = drawable;
				}				
			}
            
            
        } catch(JSONException e){
        	Logger.warn(SdkConstants.sdkTag, "parsePublicCustomJson Exception or not have ads");
        	return null;
        }
        // A non-empty cid is copied onto the ration's nid, and download ads get the click suffix
        // "&download=1"; others get an empty suffix.
        if(!TextUtils.isEmpty(custom.cid))
        {
        	getRation().nid = custom.cid;
        	getRation().clickSuffix = custom.linkType == 2?"&download=1":"";

        }
		return custom;
	}
	
	/**
	 * Schedules the fetch with no delay on the layout's scheduler, so the network work never runs
	 * on the caller's thread.
	 */
	@Override
	public void handle() {
        AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
        if (adsMogoLayout == null) {
        	Logger.warn(SdkConstants.sdkTag, "handle AdsMogoLayout reference fail AdMogo will sleep" );
            return;
        }
        adsMogoLayout.scheduler.schedule(new FetchPublicRunnable(this, this), 0, TimeUnit.SECONDS);
	}



	/**
	 * Counts a click through the controller when it still exists; otherwise it only logs.
	 */
	public void sendCountClick()
	{
		
		AdsMogoController core = adsMogoCoreReference.get();
		if(core != null) 
        {           
    		core.countClick(getRation());
        }
		Logger.verbose(SdkConstants.sdkTag, "sendCountClick finish");
	}
	
	
	/**
	 * Records the ad's cid and type in the rib map, then tells the listener the outcome. It stops
	 * silently if the layout, activity or ribData is gone, and it does not notify while the
	 * activity is finishing or after finish() has cleared the listener.
	 */
	final void sendResult(boolean isDisplay, ViewGroup view, int width, int height)
	{
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null)
		{
			
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if(activity == null)
		{
			
			return;
		}
		if(ribData == null)
		{
			return;
		}
		String cid = publicCustom != null && !TextUtils.isEmpty(publicCustom.cid)?publicCustom.cid:"";
		// Keyed by the type as a string; for cid "abc" and type 27 this stores "27" -> "abc|27",
		// or "|27" when there is no cid.
		ribData.getRibMap().put(getRation().type+"", cid+"|"+getRation().type);
		if(!activity.isFinishing())
		{
			if(adsMogoCoreListener != null) 
			{		
				if(!isDisplay) 
				{   
					adsMogoCoreListener.requestAdFail(view);
				}else
				{
					adsMogoCoreListener.requestAdSuccessWithSize(view, getRation().type, width, height);
				}
			} 
		}	
	}
	
	/**
	 * Starts CountService with the package, current time, app id, cid, device id and country so
	 * the install can be reported.
	 */
	private void startService(AdsMogoLayout adsMogoLayout,int type) {
		
		if(publicCustom.reportInstall == 1 && type!=45 && type != 9)
		{
			Activity activity = adsMogoLayout.activityReference.get();
	    	Intent countService = new Intent(activity, CountService.class); 
	    	countService.putExtra("package_name", publicCustom.packageName);
	    	countService.putExtra("package_time", System.currentTimeMillis());
	    	countService.putExtra("appid", adsMogoLayout.configCenter.getConfigName());       				        	
	    	countService.putExtra("cid", publicCustom.cid);
	    	countService.putExtra("uuid", DeviceInfo.getImeiAndMac(activity));
	    	countService.putExtra("country", adsMogoLayout.configCenter.getCountryCode());
	    	countService.putExtra("adtype", "2");
	    	countService.putExtra("type", ration.type +"");
	    	countService.putExtra("actype", "3");
	    	activity.startService(countService);
		}
		
	
    	
	}

	/**
	 * Runs on the scheduler thread; handle() passes the same adapter as both owner and
	 * publicCustomAdapter.
	 */
	static class FetchPublicRunnable
	  implements Runnable
	{
	  final PublicCustomAdapter owner;
	  private PublicCustomAdapter publicCustomAdapter;

	  public FetchPublicRunnable(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
	  {
	    this.owner = adapter;
	    this.publicCustomAdapter = publicCustomAdapter;
	  }

	  public void run()
	  {
	    AdsMogoLayout layout = this.publicCustomAdapter.adMogoLayoutReference.get();
	    if (layout == null)
	      return;
	    // The ration's nid is sent as the cid; the result lands in the field that the UI-thread
	    // code reads next.
	    this.publicCustomAdapter.publicCustom = this.owner.getPublicCustom(this.publicCustomAdapter.ration.nid, this.publicCustomAdapter.ration.type);
	    if (this.publicCustomAdapter.publicCustom == null)
	    {
	      Logger.warn(SdkConstants.sdkTag, "getPublicCustom fail publicCustom is null");
	      // Failure is reported straight from the scheduler thread, with no handler post.
	      this.owner.sendResult(false, null, 0, 0);
	      return;
	    }
	    // Display is posted to the layout's handler so the views are built on its thread.
	    layout.handler.post(new DisplayPublicRunnable(this.publicCustomAdapter));
	  }
	}

	/**
	 * Posted to the layout handler so displayPublicCustom runs on the thread that may create
	 * views.
	 */
	static class DisplayPublicRunnable
	  implements Runnable
	{
	  private PublicCustomAdapter publicCustomAdapter;

	  public DisplayPublicRunnable(PublicCustomAdapter publicCustomAdapter)
	  {
	    this.publicCustomAdapter = publicCustomAdapter;
	  }

	  public void run()
	  {
	    if (this.publicCustomAdapter != null)
	      this.publicCustomAdapter.displayPublicCustom();
	  }
	}

	/**
	 * Constructing the client starts the 15 s timeout, so it must be created right before a load;
	 * each construction replaces the adapter's timeoutTimer.
	 */
	static class MyWebViewClient extends WebViewClient
	{
	  final PublicCustomAdapter owner;
	  PublicCustomAdapter publicCustomAdapter;

	  public MyWebViewClient(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
	  {
	    this.owner = adapter;
	    this.publicCustomAdapter = publicCustomAdapter;
	    this.publicCustomAdapter.timeoutTimer = new Timer();
	    this.publicCustomAdapter.timeoutTimer.schedule(new WebViewTimeoutTask(adapter, publicCustomAdapter), publicCustomAdapter.TIME_WEBLOADOUT);
	  }

	  public void onPageFinished(WebView view, String url)
	  {
	    Logger.debug(SdkConstants.sdkTag, "PublicCustom webView load finished");
	    if (this.publicCustomAdapter.timeoutTimer != null)
	      this.publicCustomAdapter.timeoutTimer.cancel();
	    // Success reports the WebView itself as the ad view, with the fixed 320x50 dp size.
	    this.owner.sendResult(true, view, (int)this.publicCustomAdapter.px320, (int)this.publicCustomAdapter.px50);
	    super.onPageFinished(this.owner.htmlAdView, url);
	  }

	  /**
	   * Returning true keeps the WebView from following any URL the ad content navigates to, so
	   * the ad page stays in place.
	   */
	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	  {
	    return true;
	  }
	}

	/**
	 * Runs on the Timer's own thread; the WebView work is posted to the layout handler because
	 * WebViews must be used on their own thread.
	 */
	static class WebViewTimeoutTask extends TimerTask
	{
	  final PublicCustomAdapter owner;
	  PublicCustomAdapter publicCustomAdapter;

	  public WebViewTimeoutTask(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
	  {
	    this.owner = adapter;
	    this.publicCustomAdapter = publicCustomAdapter;
	  }

	  public void run()
	  {
	    // Cancelling the timer ends its thread once this task has run.
	    this.publicCustomAdapter.timeoutTimer.cancel();
	    AdsMogoLayout layout = this.publicCustomAdapter.adMogoLayoutReference.get();
	    if (layout != null)
	    {
	      Logger.warn(SdkConstants.sdkTag, "publiccustom webView load timeout");
	      layout.handler.post(new Runnable()
	      {
	        public void run()
	        {
	          if (owner.webViewParent != null)
	            owner.webViewParent.stopLoading();
	          owner.sendResult(false, null, 0, 0);
	        }
	      });
	      return;
	    }
	    // With the layout gone, nothing is reported and the WebView is left as it is.
	    Logger.warn(SdkConstants.sdkTag, "WebViewTimeoutTask AdsMogoLayout reference fail AdMogo will sleep");
	  }
	}
}
