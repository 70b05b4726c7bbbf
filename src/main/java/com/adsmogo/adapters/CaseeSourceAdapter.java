/*
 * Serves a banner from an HTTP ad endpoint instead of a vendor SDK. handle() schedules
 * FetchCaseeRunnable on the layout's scheduler with zero delay; it calls getCaseeAD(), which sends
 * a GET with the ration key and device id, parses the JSON reply into an AdItem and downloads its
 * image. When an ad comes back, the runnable posts DisplayCaseeADRunnable to the layout's handler,
 * and displayCaseeAD() wraps the image in an ImageView inside a new RelativeLayout and reports it.
 * The caseeAD field is written by the fetch runnable and read by displayCaseeAD() and click(),
 * which opens the ad link in AdsMogoWebView or, failing that, an ACTION_VIEW intent.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.ration.AdItem;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DisplayUtil;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseeSourceAdapter extends AdsMogoAdapter {
	/**
	 * Null until a fetch returns an ad, and null again after a failed fetch.
	 */
	AdItem caseeAD;
	/**
	 * Null until displayCaseeAD() builds it, so failure reports before that pass null.
	 */
	RelativeLayout bannerLayout;

	public CaseeSourceAdapter(AdsMogoLayout adViewLayout, SortableAd ration) {
		super(adViewLayout, ration);
	}

	final void displayCaseeAD() {
		Logger.debug(SdkConstants.sdkTag, "will display CaseeAD");
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}

		Activity activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// The banner is 320 by 50 units, scaled through DisplayUtil.scaleInt with the screen
		// density and cast to int below.
		double density = DisplayUtil.getDensity(activity);
		double bannerHeight = DisplayUtil.scaleInt(50, density);
		double bannerWidth = DisplayUtil.scaleInt(320, density);

		Logger.debug(SdkConstants.sdkTag, "CaseeAD type: banner");
		// An ad without an icon counts as a failure.
		if (caseeAD == null || caseeAD.getIcon() == null) {
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdFail(bannerLayout);
			}
		} else {
			ImageView imageView = new ImageView(activity);
			imageView.setImageDrawable(caseeAD.getIcon());
			imageView.setScaleType(ScaleType.CENTER_CROP);

			LayoutParams params = new LayoutParams((int) bannerWidth,
					(int) bannerHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			bannerLayout = new RelativeLayout(activity);
			bannerLayout.addView(imageView, params);
			if (adsMogoCoreListener != null) {
				// The ration's own type is passed as the code, and the outer layout wraps its
				// content.
				adsMogoCoreListener.requestAdSuccessWithSize(bannerLayout, getRation().type,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * Returns null on any failure, such as a bad URL, a network error or an undecodable image,
	 * which getCaseeADByJson() treats as no ad.
	 */
	private static Drawable fetchImage(String imageUrl) {
		Drawable icon = null;
		try {
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			icon = Drawable.createFromStream(is, "src");
			is.close();
		} catch (Exception ex) {
			Logger.debug(SdkConstants.sdkTag, "Unable to fetchImage(): ", ex);
		}
		return icon;
	}

	static AdItem getCaseeAD(AdsMogoLayout adMogoLayout, String publisherId) {
		AdItem caseeAD = null;

		// The query carries _m=getAd, the ration key as appid and the device id as imei.
		String requestStr = String.format("%s?_m=%s&appid=%s&imei=%s",
				"http://wap.casee.cn/mo/Mogo.ad", "getAd", publisherId,
				getImei(adMogoLayout.activityReference.get()));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(requestStr);
			HttpResponse response = httpclient.execute(httpget);
			int state = response.getStatusLine().getStatusCode();
			// A status other than 200 leaves caseeAD null without logging; an empty body or "{}"
			// is logged and also yields null.
			if ((state == HttpStatus.SC_OK)) {
				String jsonData = EntityUtils.toString(response.getEntity());
				if (jsonData == null || jsonData.equals("")
						|| jsonData.equals("{}")) {
					Logger.warn(SdkConstants.sdkTag, "CaseeAD json is null");
				} else {
					caseeAD = getCaseeADByJson(jsonData);
				}
			}
		} catch (SocketException e) {
			Logger.info(SdkConstants.sdkTag, "getCaseeAD SocketException", e);
			caseeAD = null;
		} catch (Exception e) {
			Logger.info(SdkConstants.sdkTag, "getCaseeAD", e);
			caseeAD = null;
		} finally {
			// Runs on every path, releasing the client created for this single request.
			httpclient.getConnectionManager().shutdown();
		}

		return caseeAD;
	}

	private static AdItem getCaseeADByJson(String jsonData) {
		AdItem caseeAD = null;
		// An empty body or the literal "ad is null" means no ad.
		if (TextUtils.isEmpty(jsonData) || jsonData.equals("ad is null")) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(jsonData);
			// All five fields are required; a missing one throws before the assignment, so null is
			// returned.
			caseeAD = new AdItem(jo.getString("adid"), jo.getString("adurl"),
					jo.getString("adname"), jo.getString("url"), jo
							.getString("ulogo"));
			// An ad is kept only if it has an image URL and the image downloads, so any returned
			// AdItem has an icon.
			String imageUrl = caseeAD.getImageUrl();
			if (imageUrl == null) {
				caseeAD = null;
			} else {
				Drawable icon = fetchImage(caseeAD.getImageUrl());
				if (icon == null) {
					caseeAD = null;
				} else {
					caseeAD.setIcon(icon);
				}
			}
		} catch (JSONException e) {
			Logger.info(SdkConstants.sdkTag, "Get CaseeAD By Json Fail", e);
		}
		return caseeAD;
	}

	private static String getImei(Context context) {
		// Needs a non-null context, since getSystemService() is called on it directly.
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	@Override
	public void handle() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			// Zero delay: the fetch is queued at once on the scheduler instead of running inside
			// handle().
			adMogoLayout.scheduler.schedule(new FetchCaseeRunnable(getRation(),
					this), 0L, TimeUnit.SECONDS);
		}
	}

	@Override
	public SortableAd click() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		// Returns null and opens nothing when there is no layout, ad or link.
		if ((adMogoLayout == null) || (caseeAD == null)
				|| (caseeAD.getLink() == null)) {
			Logger.debug(SdkConstants.sdkTag,
					"adMogoLayout or caseeAD or caseeAD lost");
			return null;
		}

		Context context = adMogoLayout.activityReference.get();
		// The in-app web view is tried first; any exception falls back to a system ACTION_VIEW
		// intent for the same link.
		try {
			Intent i = new Intent(context, AdsMogoWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", caseeAD.getLink());
			i.putExtras(bundle);
			context.startActivity(i);
		} catch (Exception e) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(caseeAD.getLink()));
			context.startActivity(i);
		}

		return getRation();
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
	}

	/**
	 * Holds the adapter and its ration so the fetch can write its result back into the adapter.
	 */
	static class FetchCaseeRunnable
	  implements Runnable
	{

	  private CaseeSourceAdapter caseeAdAdapter;
	  private AdsMogoLayout adsMogoLayout;
	  private SortableAd ration;

	  public FetchCaseeRunnable(SortableAd ad, CaseeSourceAdapter adapter)
	  {
	    ration = ad;
	    caseeAdAdapter = adapter;
	  }

	  public void run()
	  {
	    adsMogoLayout = caseeAdAdapter.adMogoLayoutReference.get();
	    if(adsMogoLayout != null)
	    {
	      caseeAdAdapter.caseeAD = CaseeSourceAdapter.getCaseeAD(adsMogoLayout, ration.key);
	      // A null ad with a listener present is reported at once from this runnable; every other
	      // case posts the display step, where displayCaseeAD() checks the ad again.
	      if(caseeAdAdapter.caseeAD == null && caseeAdAdapter.adsMogoCoreListener != null)
	      {
	        caseeAdAdapter.adsMogoCoreListener.requestAdFail(caseeAdAdapter.bannerLayout);
	      } else
	      {
	        Logger.debug(SdkConstants.sdkTag, "CaseeAD load success");
	        // The view is built in the runnable posted to the layout's handler, not in this
	        // runnable.
	        adsMogoLayout.handler.post(new DisplayCaseeADRunnable(caseeAdAdapter));
	      }
	    }
	  }
	}

	/**
	 * Exists only to run displayCaseeAD() on the layout's handler.
	 */
	static class DisplayCaseeADRunnable
	  implements Runnable
	{

	  CaseeSourceAdapter caseeSourceAdapter;

	  public DisplayCaseeADRunnable(CaseeSourceAdapter adapter)
	  {
	    caseeSourceAdapter = adapter;
	  }

	  public void run()
	  {
	    caseeSourceAdapter.displayCaseeAD();
	  }
	}
}
