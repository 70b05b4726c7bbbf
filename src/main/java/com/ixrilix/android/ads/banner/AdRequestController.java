/*
 * Abstract base for an ad request controller that gathers device, location and settings data into
 * a query string for the ad server, parses the server's JSON reply into reusable StringBuffer
 * fields, and drives two worker threads. start() fills the device fields, creates the FileLogger,
 * then launches a CallbackThread and a RequestThread, which call back into runReceiveLoop and
 * runTrackLoop; both are empty here, so subclasses supply the loops. The logger only exists after
 * start(), so parseResponse and the request builders need start() to have run first. Worker
 * threads hand results back through postMessage to the Handler.Callback on the thread that built
 * the controller. stop() flags the threads, closes the log files and calls the onReset hook.
 */
package com.ixrilix.android.ads.banner;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdEventListener;
import com.ixrilix.android.ads.AdReceiveState;
import com.ixrilix.android.ads.AdTrackState;
import com.ixrilix.android.ads.AdType;
import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.DataCollector;
import com.ixrilix.android.ads.FileLogger;
import com.ixrilix.android.ads.Gender;
import com.ixrilix.android.ads.Log2;
import com.ixrilix.android.ads.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that messages posted by worker threads are handled by this object
 * on the handler's thread.
 */
public abstract class AdRequestController implements Handler.Callback {
	
	protected Context context = null;
	protected Handler handler = null;
	/**
	 * Null until start() creates it; parseAdJson, readFcFile, buildMaParams and the URL builders
	 * all write to it.
	 */
	protected FileLogger logger;
	
	/**
	 * Sent as aw and ah in the request query; nothing in this class changes them from 0.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	
	/**
	 * Static, so it is shared by every controller; start() reads it together with lbsThread to
	 * decide whether to launch a new LBS thread.
	 */
	protected static boolean started = false;
	
	protected AdReceiveState adState = AdReceiveState.EReceiveAd;
	
	protected AdType adType = AdType.EAdNONE;
	
	/**
	 * Reused for every response: parseAdJson only appends, so resetBuffers must clear these before
	 * each parse or old and new values run together.
	 */
	protected StringBuffer version = new StringBuffer();
	protected StringBuffer type = new StringBuffer();
	protected StringBuffer clickUrl = new StringBuffer();
	protected StringBuffer redirectUrl = new StringBuffer();
	protected StringBuffer impressionUrl = new StringBuffer();
	protected StringBuffer clickTrackUrl = new StringBuffer();
	protected StringBuffer fillCode = new StringBuffer();
	protected StringBuffer refreshTime = new StringBuffer();
	protected StringBuffer sa = new StringBuffer();
	protected StringBuffer sc = new StringBuffer();
	protected StringBuffer spType = new StringBuffer();
	protected StringBuffer imageUrl = new StringBuffer();
	protected StringBuffer text = new StringBuffer();
	protected StringBuffer buttonType = new StringBuffer();
	protected StringBuffer buttonX = new StringBuffer();
	protected StringBuffer buttonY = new StringBuffer();
	protected StringBuffer buttonWidth = new StringBuffer();
	protected StringBuffer buttonHeight = new StringBuffer();
	protected StringBuffer buttonCurl = new StringBuffer();
	protected StringBuffer buttonDown = new StringBuffer();
	protected StringBuffer smsNumber = new StringBuffer();
	protected StringBuffer smsContent = new StringBuffer();
	protected StringBuffer callNumber = new StringBuffer();
	
	protected StringBuffer fullScreenUrl = new StringBuffer();
	protected StringBuffer fullScreenClickUrl = new StringBuffer();
	protected StringBuffer fullScreenImpUrl = new StringBuffer();
	protected StringBuffer fullScreenClickTrack = new StringBuffer();
	
	protected StringBuffer videoUrl = new StringBuffer();
	protected StringBuffer startedTrackUrl = new StringBuffer();
	protected StringBuffer endedTrackUrl = new StringBuffer();
	protected StringBuffer closeTrackUrl = new StringBuffer();
	protected StringBuffer trackingRate = new StringBuffer();
	
	/**
	 * Not joined by stop(); each thread sees its stopRequested flag set, and the loops are
	 * expected to exit on it.
	 */
	protected CallbackThread receiveThread;
	protected RequestThread trackThread;
	/**
	 * running guards start() against launching a second pair of worker threads; stop() clears it.
	 */
	protected boolean running = false;
	protected boolean stopped = false;
	protected StringBuffer deviceId = new StringBuffer();
	protected StringBuffer deviceModel = new StringBuffer();
	protected StringBuffer phoneNumber = new StringBuffer();
	protected StringBuffer spaceParams = new StringBuffer();
	protected boolean paused = false;
	protected boolean failed = false;
	/**
	 * Static, so one listener is shared by every controller instance.
	 */
	protected static AdEventListener listener = null;
	
	/**
	 * Cleared in resetBuffers at each parse.
	 */
	protected LinkedList thdClickTracks = new LinkedList();
	protected LinkedList thdImpTracks = new LinkedList();
	protected LinkedList pendingImpressions = new LinkedList();
	
	protected AdTrackState connectionState = AdTrackState.EIdle;
	
	protected DataCollector dataCollector = null;
	
	protected LbsThread lbsThread;
	/**
	 * Sent as lon and lat; they stay 0.0 until fetchLbsLocation reads a reply with et equal to 0.
	 */
	protected double longitude = 0.0;
	protected double latitude = 0.0;
	
	/**
	 * The handler is created on the calling thread, so that thread must have a Looper or the
	 * Handler constructor throws.
	 */
	public AdRequestController(Context ctx) {
		context = ctx;
		
		//create handler
		initHandler(context);
		
		// Writes a static setting shared by all controllers; buildRequestUrl later sends it as
		// mnc.
		IxriLixSettings.mobileNetworkCode = AdUtils.getMobileNetworkCode(context);
	}

	/**
	 * post message from work threads on UI thread
	 * 
	 * @param msgID
	 * @param obj
	 */
	public void postMessage(int msgID, Object obj) {
		Message msg = new Message();
		msg.what = msgID;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	protected void initHandler(Context context) {
		// The collector must exist before start(), which passes it the new logger.
		dataCollector = new DataCollector(context);
		handler = new Handler(this);
	}
	
	/**
	 * The tracking loop, run by the tracking thread.
	 * @param ct
	 */
	public void runTrackLoop(RequestThread ct) {
		
	}
	
	/**
	 * The receive loop, run by the receive thread; does nothing here.
	 * @param ct
	 */
	public void runReceiveLoop(CallbackThread ct) {
		
	}
	
	protected void setConnectionState(AdTrackState state) {
		connectionState = state;
	}
	
	/**
	 * Sets the ad receive state.
	 * @param _adState the state you want to change to
	 */
	public void setAdState(AdReceiveState _adState) {
		adState = _adState;
	}
	
	/**
	 * Parse the JSON response, update the ad fields and the ad type.
	 * @param response
	 * @throws IOException
	 * @throws JSONException
	 */
	protected void parseResponse(InputStream response) throws IOException, JSONException {
		
		// Joins all lines with no separator, so a reply split over lines such as "{" and
		// "\"type\":\"txt\"}" becomes one JSON text. Neither the reader nor the stream is closed
		// here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(response));
		StringBuffer buffer = new StringBuffer();
		String line;
        while ((line = reader.readLine()) != null) {
        	buffer.append(line);
        }
        JSONObject jObject = new JSONObject(buffer.toString());
        // Must precede parseAdJson because that method appends to the buffers.
        resetBuffers();
        parseAdJson(jObject);
		// Matches case-insensitively on type as left by parseAdJson. For example type "img" with
		// imgt "PNG" becomes "PNG" and gives EAdPNG. Because "html5" is replaced by imgt, EAdHTML5
		// is reached only when imgt is "html5". Any other value, including empty, gives EAdNONE.
		if (type.toString().compareToIgnoreCase("txt") == 0) {
			adType = AdType.EAdTXT;
		}
		else if (type.toString().compareToIgnoreCase("jpg") == 0) {
			adType = AdType.EAdJPG;
		}
		else if (type.toString().compareToIgnoreCase("png") == 0) {
			adType = AdType.EAdPNG;
		}
		else if (type.toString().compareToIgnoreCase("gif") == 0) {
			adType = AdType.EAdGIF;
		}
		else if (type.toString().compareToIgnoreCase("html5") == 0) {
			adType = AdType.EAdHTML5;
		}
		else if (type.toString().compareToIgnoreCase("ihtml5") == 0) {
			adType = AdType.EAdIHTML5;
		}
		else {
			adType = AdType.EAdNONE;
		}
	}
	
	/**
	 * POSTs "type=N&json=..." to the LBS endpoint, which is picked by the test-server flag. It
	 * returns the response stream only on HTTP 200. On any other status, or on any exception, it
	 * returns null.
	 */
	private InputStream fetchLbs(int lbsType) {
		InputStream lbsInputStream = null;
		 
		try {
			URL url = null;
			if(IxriLixSettings.isTestServer() == true) {
				url = new URL("http://203.0.113.27:7004/lbs.htm");
			} else {
				url = new URL("http://lbs.example/lbs.htm");
			}
			HttpURLConnection httpConn= (HttpURLConnection)url.openConnection();
	        httpConn.setDoOutput(true);
	        httpConn.setDoInput(true);        
	        httpConn.setUseCaches(false);        
	        httpConn.setRequestMethod("POST");
	        String json = "";
	        // Only a location request (type 1) carries the Logger's JSON; other types send an
	        // empty json value.
	        if(lbsType == 1) {
	        	Logger logger = new Logger(context);
	        	json = logger.buildJson();
	        }
	        
	        String payLoad = String.format("type=%s&json=%s",String.valueOf(lbsType), json);
	        
	        byte[] pl = payLoad.getBytes("utf-8");
	        
	        httpConn.setRequestProperty("Connection", "close");
	        httpConn.setRequestProperty("Charset", "UTF-8");

	        OutputStream outStream = httpConn.getOutputStream();   
	        
	        outStream.write(pl);
	        outStream.close();
			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				lbsInputStream = httpConn.getInputStream();
			}
		} catch (Exception e) {
			return null;
		}
		return lbsInputStream;
	}
	
	private String getDecodedString(JSONObject j, String key) {
		try {
			return URLDecoder.decode(j.getString(key), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Returns null when the key is absent or its value is not an object; parseAdJson then skips
	 * the button fields.
	 */
	private JSONObject getJsonObject(JSONObject j, String key) {
		try {
			return j.getJSONObject(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Asks the LBS service for its refresh time; falls back to 15 on any failure.
	 */
	private void fetchLbsRefreshTime() {
		// When fetchLbs returns null, the InputStreamReader constructor throws
		// NullPointerException. That is caught below, so the 15 fallback also covers network
		// failures, non-200 replies and a missing or non-integer "rt".
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fetchLbs(2)));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			int rt = new JSONObject(buffer.toString()).getInt("rt");
			Log2.log("getLbsRTJson rt = " + rt);
			// Sets a static value read elsewhere as the LBS interval in minutes.
			AdConfig.lbsIntervalMinutes = rt;
		} catch (Exception e) {
			AdConfig.lbsIntervalMinutes = 15;
			e.printStackTrace();
		}
	}
	
	/**
	 * Package-level hook that lets other classes in this package trigger the private refresh-time
	 * fetch.
	 */
	static void loadLbsRefreshTime(AdRequestController controller) {
		controller.fetchLbsRefreshTime();
	}
	
	/**
	 * Asks the LBS service for the location and stores longitude and latitude.
	 */
	private void fetchLbsLocation() {
		// Requests type 1, the location lookup. With et equal to 0 the coordinates are replaced,
		// with et equal to 1 an error is logged, and any other value leaves the previous
		// coordinates in place.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fetchLbs(1)));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			JSONObject result = new JSONObject(buffer.toString());
			int errorType = result.getInt("et");
			if (errorType == 1) {
				Log2.log("Lbs getLbsJson \u5f02\u5e38");
			} else if (errorType == 0) {
				longitude = result.getDouble("lon");
				latitude = result.getDouble("lat");
			}
			Log2.log("getLbsJson et = " + errorType + ",Longitude = " + longitude + ",Latitude = " + latitude);
		} catch (IOException e) {
			Log2.log("Lbs getLbsJson \u5f02\u5e38");
			e.printStackTrace();
		} catch (JSONException e) {
			Log2.log("Lbs getLbsJson \u5f02\u5e38");
			e.printStackTrace();
		}
	}
	
	/**
	 * Package-level hook for the private location fetch.
	 */
	static void loadLbsLocation(AdRequestController controller) {
		controller.fetchLbsLocation();
	}
	
	public static void setListener(AdEventListener listener) {
		AdRequestController.listener = listener;
	}

	public static AdEventListener getListener() {
		return listener;
	}

	/**
	 * These callbacks do nothing here; subclasses override them.
	 */
	public void onAdDisplayed() {
	}
	
	public void onAdClicked() {
	}

	public void onClick() {
	}
	
	public FileLogger getLogger() {
		return logger;
	}
	
	/**
	 * Parse the JSON format response from the ad server.
	 * 
	 * @param j
	 */
	public void parseAdJson(JSONObject j) {
		// Precondition: resetBuffers has run, since every field here is appended rather than
		// replaced.
		type.append(getDecodedString(j, "type"));
		String imgt = getDecodedString(j, "imgt");
		
		// For "img", "fs" and "html5" the real media type comes from imgt, so type is overwritten.
		// For example type "fs" with imgt "jpg" leaves "jpg".
		if (type.toString().compareToIgnoreCase("img") == 0
			|| type.toString().compareToIgnoreCase("fs") == 0 || type.toString().compareToIgnoreCase("html5") == 0) {
			type.setLength(0);
			type.append(imgt);
		}
		clickUrl.append(getDecodedString(j, "cu"));
		redirectUrl.append(getDecodedString(j, "rbu"));
		impressionUrl.append(getDecodedString(j, "itu"));
		clickTrackUrl.append(getDecodedString(j, "ctu"));
		fillCode.append(getDecodedString(j, "fc"));
		refreshTime.append(getDecodedString(j, "rt"));
		imageUrl.append(getDecodedString(j, "imgu"));
		text.append(getDecodedString(j, "txt"));
		
		JSONObject btnObject = null;
		btnObject = getJsonObject(j, "btn");
		// The button fields, including the SMS and call fields, are filled only when a "btn"
		// object is present; otherwise they stay empty after the reset.
		if (btnObject != null) {
			buttonType.append(getDecodedString(btnObject, "type"));
			buttonX.append(getDecodedString(btnObject, "x"));
			buttonY.append(getDecodedString(btnObject, "y"));
			buttonWidth.append(getDecodedString(btnObject, "w"));
			buttonHeight.append(getDecodedString(btnObject, "h"));
			buttonCurl.append(getDecodedString(btnObject, "curl"));
			buttonDown.append(getDecodedString(btnObject, "down"));
			
			smsNumber.append(getDecodedString(btnObject, "smsn"));
			smsContent.append(getDecodedString(btnObject, "smsc"));
			callNumber.append(getDecodedString(btnObject, "call"));
		}
		videoUrl.append(getDecodedString(j, "vdu"));
		startedTrackUrl.append(getDecodedString(j, "st"));
		endedTrackUrl.append(getDecodedString(j, "et"));
		closeTrackUrl.append(getDecodedString(j, "ct"));
		trackingRate.append(getDecodedString(j, "tsr"));
		
		// Writes an XML-shaped echo of the parsed fields to the output log. It needs logger to be
		// non-null, so start() must have run.
		logger.logServerResponse("Xml from Adserver:");
		logger.logServerResponse("<?xml version=\"1.0\"?>");
		logger.logServerResponse(AdUtils.concat("<ac ver=\"", version, "\">"));
		logger.logServerResponse(AdUtils.concat("    <type>", type.toString(), "</type>"));
		logger.logServerResponse(AdUtils.concat("    <cu>", clickUrl.toString(), "</cu>"));
		logger.logServerResponse(AdUtils.concat("    <rbu>", redirectUrl.toString(), "</rbu>"));
		logger.logServerResponse(AdUtils.concat("    <itu>", impressionUrl.toString(), "</itu>"));
		logger.logServerResponse(AdUtils.concat("    <ctu>", clickTrackUrl.toString(), "</ctu>"));
		logger.logServerResponse(AdUtils.concat("    <fc>", fillCode.toString(), "</fc>"));
		logger.logServerResponse(AdUtils.concat("    <rt>", refreshTime.toString(), "</rt>"));
		logger.logServerResponse(AdUtils.concat("    <sa>", sa.toString(), "</sa>"));
		logger.logServerResponse(AdUtils.concat("    <sc>", sc.toString(), "</sc>"));
		logger.logServerResponse(AdUtils.concat("    <sptype>", spType.toString(), "</sptype>"));
		logger.logServerResponse(AdUtils.concat("    <txt>", text.toString(), "</txt>"));
		logger.logServerResponse(AdUtils.concat("    <img type=\"", type.toString(), "\">", imageUrl.toString(), "</img>"));
		logger.logServerResponse("    <video type=\"\"></video>");
		logger.logServerResponse(AdUtils.concat("    <btn type=\"", 
				buttonType + "\" x=\"", buttonX, "\" y=\"", buttonY, "\" w=\"", buttonWidth, "\" h=\"", buttonHeight,
				"\">"));
		logger.logServerResponse(AdUtils.concat("    <curl>", buttonCurl.toString(), "</curl>"));
		logger.logServerResponse(AdUtils.concat("    <down>", buttonDown.toString(), "</down>"));
		logger.logServerResponse(AdUtils.concat("    <sms>", smsNumber.toString(), ":" + smsContent.toString(), "</sms>"));
		logger.logServerResponse(AdUtils.concat("    <call>", callNumber.toString(), "</call>"));
		logger.logServerResponse("    </btn>");
		logger.logServerResponse("    <fsad>");
		logger.logServerResponse(AdUtils.concat("    <fsurl>", fullScreenUrl.toString(), "</fsurl>"));
		logger.logServerResponse(AdUtils.concat("    <fscurl>", fullScreenClickUrl.toString(), "</fscurl>"));
		logger.logServerResponse(AdUtils.concat("    <fsimp>", fullScreenImpUrl.toString(), "</fsimp>"));
		logger.logServerResponse(AdUtils.concat("    <fsclk>", fullScreenClickTrack.toString(), "</fsclk>"));
		logger.logServerResponse("    </fsad>");
		logger.logServerResponse("</ac>");
	}
	
	/**
	 * Reads a file from the app's private files directory in a single read, into a buffer sized
	 * from the file length. It returns null on any failure and logs the error. Streams are closed
	 * in finally even when the read fails.
	 */
	protected String readFcFile(String filename) {
		
		FileInputStream fis = null;
		InputStreamReader fisr = null;
		String fc = null;
		
		try {
			File f = context.getFileStreamPath(filename);
			char[] fcBuffer = new char[(int) f.length()];
			
			fis = context.openFileInput(filename);
			fisr = new InputStreamReader(fis);
			
			fisr.read(fcBuffer);
			fc = new String(fcBuffer);
			
		} catch (Exception e) {
			logger.log(AdUtils.concat("Exceptions in getFcParams 1, err = ", e.toString()));
		} finally {
			try {
				if(fisr != null) {
					fisr.close();
				}
				if(fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				logger.log(AdUtils.concat("Exceptions in getFcParams 2, err = ", e.toString()));
			}
			
		}
		
		return fc;
	}
	
	/**
	 * Refreshes spaceParams from the shared settings; the URL builders call it so each request
	 * uses the current space parameters.
	 */
	protected void updateSpaceParams() {
		spaceParams.setLength(0);
		spaceParams.append(IxriLixSettings.getSpaceParams());
	}
	
	/**
	 * Back to the initial state of the variables.
	 */
	protected void resetBuffers() {
		version.setLength(0);
		type.setLength(0);
		imageUrl.setLength(0);
		clickUrl.setLength(0);
		redirectUrl.setLength(0);
		impressionUrl.setLength(0);
		clickTrackUrl.setLength(0);
		fillCode.setLength(0);
		refreshTime.setLength(0);
		text.setLength(0);
		spType.setLength(0);
		thdClickTracks.clear();
		thdImpTracks.clear();
		pendingImpressions.clear();
		buttonType.setLength(0);
		buttonX.setLength(0);
		buttonY.setLength(0);
		buttonWidth.setLength(0);
		buttonHeight.setLength(0);
		buttonCurl.setLength(0);
		buttonDown.setLength(0);
		smsNumber.setLength(0);
		smsContent.setLength(0);
		callNumber.setLength(0);
		fullScreenUrl.setLength(0);
		fullScreenClickUrl.setLength(0);
		fullScreenImpUrl.setLength(0);
		fullScreenClickTrack.setLength(0);
		videoUrl.setLength(0);
		startedTrackUrl.setLength(0);
		endedTrackUrl.setLength(0);
		closeTrackUrl.setLength(0);
		trackingRate.setLength(0);
	}
	
	/**
	 * Builds "&ma=" with eight comma-separated fields. Each field is URL-encoded, then the whole
	 * list is encoded again, so the commas become %2C and the inner escapes are encoded twice. For
	 * example a model "Nexus%20One" becomes "Nexus%2520One" inside, then "Nexus%252520One". Gender
	 * is "2" for female and "1" otherwise. On any exception it logs the error and returns "".
	 */
	protected String buildMaParams() {
		String maParams = "";
		try {
			String apiLevel = AdUtils.concat("Android ",android.os.Build.VERSION.RELEASE);
		
			maParams = AdUtils.concat("&ma=", URLEncoder.encode(String.format("%s,%s,%s,%s,%s,%s,%s,%s",
					URLEncoder.encode("2.5.2", "utf-8"),
					URLEncoder.encode(apiLevel, "utf-8"),
					URLEncoder.encode(phoneNumber.toString(), "utf-8"),
					URLEncoder.encode(deviceModel.toString(),"utf-8"),
					URLEncoder.encode(IxriLixSettings.getProfileValue(), "utf-8"),
					IxriLixSettings.getGender() == Gender.EFemale ? "2" : "1",
					URLEncoder.encode(IxriLixSettings.getSecondProfileValue(), "utf-8"),
					URLEncoder.encode(IxriLixSettings.getThirdProfileValue(),"utf-8")
					), "utf-8"));
		} catch(Exception e) {
			String log = AdUtils.concat("Failed to getMaParams, err = ", e.toString());
			logger.log(log);
			Log.e("IxriLixError", log);
		}
		
		return maParams;
	}
	
	/**
	 * Empty here; subclasses can return frequency-cap parameters for the fc field.
	 */
	protected String getFcParams() {
		return "";
	}
	
	protected String buildRequestUrl() 
		throws UnsupportedEncodingException 
	{
		// Any fc value that contains a space is dropped to "". A null value is not replaced, so
		// String.format writes "null" into fc.
		String fcParams = getFcParams();
		
		if (fcParams != null && -1 != fcParams.indexOf(" ")) {
			fcParams = "";
		}

		logger.log(AdUtils.concat("FC:", fcParams));
		// Refreshed before formatting so that sp carries the current space parameters.
		updateSpaceParams();
		
		String formatResult = "";
		
		// General AdRequest Parameters
		String paramsFormat1 = "pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&muid=%s&g=4&an=%s&ct=%s&ua=%s&bn=%s&pad=0&lon=%s&lat=%s&aw=%s&ah=%s&net=%s&mnc=%s&tl=json";

		// spaceParams and fcParams go in as they are, while the other values are URL-encoded. cb
		// comes from the cache buster and ts is fixed. The result is a query string with no
		// leading '?', to which the ma block is appended.
		formatResult = String.format(paramsFormat1, spaceParams, AdUtils.getCacheBuster(), fcParams, 
				URLEncoder.encode(deviceId.toString(), "utf-8"),
				URLEncoder.encode(IxriLixSettings.getAnParam().toString(), "utf-8"),
				URLEncoder.encode(IxriLixSettings.getCtParam().toString(), "utf-8"),
				URLEncoder.encode(IxriLixSettings.getUaParam().toString(), "utf-8"),
				URLEncoder.encode(Build.BRAND, "utf-8"),
				URLEncoder.encode(String.valueOf(longitude).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(latitude).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(adWidth).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(adHeight).toString(), "utf-8"),
				URLEncoder.encode(AdUtils.getNetworkType(context), "utf-8"),
				URLEncoder.encode(IxriLixSettings.mobileNetworkCode, "utf-8"));
		
		String maParams = buildMaParams();

		formatResult = AdUtils.concat(formatResult, maParams);
		
		return formatResult;
	}
	
	/**
	 * Same as buildRequestUrl except that muid carries deviceId without URL encoding.
	 */
	protected String buildRequestUrlRaw() 
		throws UnsupportedEncodingException 
	{
		String fcParams = getFcParams();
		
		if (fcParams != null && -1 != fcParams.indexOf(" ")) {
			fcParams = "";
		}

		logger.log(AdUtils.concat("FC:", fcParams));
		updateSpaceParams();
		
		String formatResult = "";
		
		// General AdRequest Parameters; the device id is passed unencoded
		String paramsFormat1 = "pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&muid=%s&g=4&an=%s&ct=%s&ua=%s&bn=%s&pad=0&lon=%s&lat=%s&aw=%s&ah=%s&net=%s&mnc=%s&tl=json";

		formatResult = String.format(paramsFormat1, spaceParams, AdUtils.getCacheBuster(), fcParams, 
				deviceId.toString(),
				URLEncoder.encode(IxriLixSettings.getAnParam().toString(), "utf-8"),
				URLEncoder.encode(IxriLixSettings.getCtParam().toString(), "utf-8"),
				URLEncoder.encode(IxriLixSettings.getUaParam().toString(), "utf-8"),
				URLEncoder.encode(Build.BRAND, "utf-8"),
				URLEncoder.encode(String.valueOf(longitude).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(latitude).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(adWidth).toString(), "utf-8"),
				URLEncoder.encode(String.valueOf(adHeight).toString(), "utf-8"),
				URLEncoder.encode(AdUtils.getNetworkType(context), "utf-8"),
				URLEncoder.encode(IxriLixSettings.mobileNetworkCode, "utf-8"));
		
		String maParams = buildMaParams();

		formatResult = AdUtils.concat(formatResult, maParams);
		
		return formatResult;
	}
	
	@Override
	protected void finalize() {
		if (logger != null) {
			logger.closeLogFile();
			logger.closeOutputFile();
		}
	}
	
	/**
	 * Hook run at the end of stop(); empty here.
	 */
	protected void onReset() {
		
	}

	public void loadTestConfig() {
		// Runs only when the test config file exists. In that case debug and test mode are
		// switched on before the file is parsed, even if reading it then fails.
		File configFile = new File(AdConfig.testConfigPath);
		if (!configFile.exists()) {
			return;
		}
		IxriLixSettings.setDebugMode(true);
		IxriLixSettings.setTestMode(true);
		
		FileInputStream in = null;
		try {
			in = new FileInputStream(configFile);
			InputStreamReader isr = new InputStreamReader(in);
			char[] fileBuff = new char[(int) configFile.length()];
			isr.read(fileBuff);
			String fileStr = new String(fileBuff);
			// Stripping '\r' lets files with CRLF line endings split cleanly on '\n'.
			fileStr = fileStr.replace("\r", "");
			String[] pairs = fileStr.split("\n");
			for (int i = 0; i < pairs.length; i++) {
				String p = pairs[i];
				int sep = p.indexOf(':');
				if (sep >= 0 && sep < p.length()) {
					String key = p.substring(0, sep);
					String value = p.substring(sep + 1);
					if (key.equals("testurl")) {
						AdConfig.adServerUrl = value.trim();
					} else if (key.equals("bannerAdSpaceId")) {
						IxriLixSettings.setBannerAdSpaceId(value.trim());
					} else if (key.equals("videoPreAdSpaceId")) {
						IxriLixSettings.setVideoPreAdSpaceId(value.trim());
					} else if (key.equals("fullScreenAdSpaceId")) {
						IxriLixSettings.setFullScreenAdSpaceId(value.trim());
					}
				}
			}
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			AdUtils.closeQuietly(in);
		}
	}
	
	/**
	 * Starts the ad request: collects device info and starts the worker threads.
	 */
	public void start() {
		// Starting again while running only resets the ad state, so no second pair of threads is
		// created.
		Log2.log(getClass().getSimpleName() + " start");
		
		if (running) {
			setAdState(AdReceiveState.EReceiveAd);
			return;
		}
		stopped = false;
		paused = false;
		failed = false;
		
		loadTestConfig();
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null device ID or phone number values keep whatever the buffers held before.
		String tmpDeviceId = AdUtils.getDeviceId(context);
		String tmpPhoneNumber = tManager.getLine1Number();
		if (tmpDeviceId != null) {
			deviceId.setLength(0);
			deviceId.append(tmpDeviceId);
		}
		if (tmpPhoneNumber != null) {
			phoneNumber.setLength(0);
			phoneNumber.append(tmpPhoneNumber);
		}
		updateSpaceParams();
		deviceModel.setLength(0);
		// Spaces in the model become %20, which buildMaParams then encodes again.
		deviceModel.append(android.os.Build.MODEL.replaceAll(" ", "%20"));

		// A new logger is created on each fresh start, with file names that include the current
		// space parameters, before any thread that might log is started.
		logger = new FileLogger();
		logger.setLogFile(AdUtils.concat("IxriLix_" , spaceParams , ".txt"));
		logger.setOutputFile(AdUtils.concat("IxriLixOutput_" , spaceParams , ".txt"));
		dataCollector.setLogger(logger);
		
		// Resets to the receive state before the threads start so the loops begin by requesting an
		// ad.
		setAdState(AdReceiveState.EReceiveAd);
		
		// Create and start the receive thread
		receiveThread = new CallbackThread(this);
		receiveThread.start();
		
		// Create and start the tracking thread.
		trackThread = new RequestThread(this);
		trackThread.start();
		// Set only after both threads are running.
		running = true;
		if (IxriLixSettings.isLbsEnabled() == true) {
			// A new LBS thread is started when LBS is enabled and either no LBS thread exists yet
			// or the static started flag is false.
			if (((lbsThread == null) || (started == false)))  {
				lbsThread = new LbsThread(this);
				lbsThread.start();
			}
		}
	}

	/**
	 * Notify an advertisement request stop.
	 */
	public void stop() {
		Log2.log(getClass().getSimpleName() + " stop");
		
		stopped = true;
		running = false;
		paused = false;
		failed = false;
		try {
			// Stop the worker threads
			if (receiveThread != null && receiveThread.isAlive()) {
				
				// Only sets the flag and drops the reference; the thread keeps running until its
				// loop notices the flag.
				receiveThread.stopRequested = true;
				receiveThread = null;
			}
			if (trackThread != null && trackThread.isAlive()) {
				
				trackThread.stopRequested = true;
				trackThread = null;
			}
			// The logger is closed but kept, so getLogger still returns it after stop().
			if (logger != null) {
				logger.closeLogFile();
				logger.closeOutputFile();
			}
		} catch (Exception e) {
			
		}
		onReset();
	}
}
