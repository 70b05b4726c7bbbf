/*
 * Builds the Smaato ad request from the ration's JSON key, the device IP and the adapter's user
 * agent, fetches it over HTTP on a scheduler thread, and passes a 200 response body on through
 * FetchSmaatoRunnable. Parse, status and network failures are reported to the adapter as a failed
 * request.
 */
package com.adsmogo.adapters;

import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RequestSmaatoRunnable implements Runnable {
	private SortableAd ration;
	private SmaatoAdapter smaatoAdapte;
	final SmaatoAdapter adapter;
	public RequestSmaatoRunnable(SmaatoAdapter adapter,SmaatoAdapter smaatoAdapte,SortableAd ration) {
		this.adapter = adapter;
		this.smaatoAdapte = smaatoAdapte;
		this.ration = ration;
	}


	@Override
	public void run() {
		// The layout is held weakly; if it is gone, nothing is requested and no result is
		// reported.
		AdsMogoLayout adMogoLayout = smaatoAdapte.adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			Logger.error(SdkConstants.sdkTag, "Request Smaato adMogoLayout=null");

			return;
		}
		String APIStr = null;
		try {
			// The key must be JSON with AdSpaceId and PublisherId strings; for example
			// {"AdSpaceId":"A","PublisherId":"P"} fills the first two URL placeholders with A and
			// P, followed by the IP and the user agent.
			JSONObject jsonObject = new JSONObject(ration.key);
			String adspace = jsonObject.getString("AdSpaceId");
			String pub = jsonObject.getString("PublisherId");
			String devip = DeviceInfo.getIpAddress();
			String device = adapter.userAgent;
			APIStr = String.format(SmaatoAdapter.APIURL, adspace,pub,devip,device) ;

		} catch (Exception e) {
			// On failure APIStr stays null, so the request below is skipped and this is the only
			// result reported.
			adapter.sendResult(false,null);
			Logger.error(SdkConstants.sdkTag, "Smaato parse JSON or Stringformat err :" + e);
		}
		BasicHttpParams httpParams = new BasicHttpParams();
		// Connecting and reading each time out after 30000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				30000);
		HttpConnectionParams.setSoTimeout(httpParams,
				30000);
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			if (!TextUtils.isEmpty(APIStr)) {
				HttpGet get = new HttpGet(APIStr);
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String s = EntityUtils.toString(response.getEntity());
					System.out.println("html>>>>" + s);
					adMogoLayout.scheduler.schedule(new FetchSmaatoRunnable(adapter, smaatoAdapte, s), 0,
							TimeUnit.SECONDS);
				} else {
					adapter.sendResult(false,null);
				}
			}
		} catch (Exception e) {
			adapter.sendResult(false,null);
			Logger.error(SdkConstants.sdkTag, "Smaato request err:" + e);
			
		} finally {
			// Releases the client's connections whether the request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
	}
	
}
