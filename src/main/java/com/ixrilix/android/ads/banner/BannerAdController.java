/*
 * Runs a banner ad on Android through two polled state machines: runReceiveLoop requests an ad
 * description, loads its image material, reports impressions and waits for the next refresh, while
 * runTrackLoop sends click and action-button tracking requests. Steps on those loops post results
 * as messages whose codes handleMessage handles: 1 shows the ad, 2 reports a failure, 3 starts a
 * refresh. handleMessage in turn moves adState forward. Downloaded images are cached as temporary
 * files, and the URL-to-path map is saved in a private app file so later requests reuse the files.
 * Registered AdViews show the content, and taps on them go through handleTouch either to an action
 * button or to the ad's click URL.
 */
package com.ixrilix.android.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.IxriLixManager;
import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdReceiveState;
import com.ixrilix.android.ads.AdTrackState;
import com.ixrilix.android.ads.AdType;
import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.Log2;
import com.ixrilix.android.ads.views.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Banner-specific request controller: it supplies the two loop bodies, the message handler and the
 * touch handling, and it keeps the views, image cache and pause and lock flags that gate new
 * requests.
 */
public class BannerAdController extends AdRequestController {
    /**
     * Shared static reference set through setInstance and cleared again by release.
     */
    public static BannerAdController instance = null;
    /**
     * AdViews that receive each displayed ad; addAdView keeps it free of duplicates, and removing
     * the last one stops the controller.
     */
    private LinkedList adViews;
    /**
     * Maps an image URL to the absolute path of its cached file; the saved list file mirrors it,
     * and deleteUnusedImages treats any file in the image directory that is not one of its values
     * as unused.
     */
    private HashMap imagePaths;
    /**
     * canReceive, paused, locked and stopped2 are checked together before each request; if any one
     * blocks, EReceiveAd keeps its state and is checked again on the next pass.
     */
    private boolean canReceive;
    /**
     * Set by tryPause only when no registered view is visible, and cleared by tryResume and
     * onReset.
     */
    private boolean paused; // mIsPaused
    private boolean stopped2;
    private boolean locked;
    /**
     * Cleared when the response's tracking rate is "0"; nothing in this class sets it back to
     * true.
     */
    public boolean showStatus;
    /** Whether the current ad is on screen. */
    private boolean displayed;
    /** The third-party click tracks of the action button. */
    private LinkedList buttonClickTracks = new LinkedList();
    private String adUrl;
    /**
     * ratioWidth and ratioHeight hold the pixel size of the last decoded image; while either is 0,
     * handleTouch uses an empty button rectangle, so a tap can never hit the button.
     */
    private int ratioWidth;
    private int ratioHeight; 
    private long lastTime;
    
    /**
     * Leaves adUrl null until setAdUrl is called.
     */
    public BannerAdController(Context context) {
        super(context);
        lastTime = 0;
        adViews = new LinkedList();
        imagePaths = new HashMap();
        ratioWidth = 0;
        ratioHeight = 0;
        canReceive = true;
        paused = false;
        stopped2 = false;
        locked = false;
        showStatus = true;
    }

    /**
     * Stores the URL without filling spaceParams; that happens in setAdUrl or on the
     * configured-server request path.
     */
    public BannerAdController(Context context, String url) {
        super(context);
        lastTime = 0;
        adViews = new LinkedList();
        imagePaths = new HashMap();
        ratioWidth = 0;
        ratioHeight = 0;
        canReceive = true;
        paused = false;
        stopped2 = false;
        locked = false;
        showStatus = true;
        adUrl = url;
    } // BannerAdController

    /**
     * Called after each image or GIF decode so handleTouch can map button percentages onto the
     * drawn image.
     */
    private void setRatio(int adWidth, int adHeight) {
        ratioWidth = adWidth;
        ratioHeight = adHeight;
    } // setRatio

    public static void setInstance(BannerAdController inst) {
        instance = inst;
    }

    /**
     * Copies the remote image to a timestamped temp file, records it in imagePaths, saves the list
     * and returns a stream on the local copy. If any step fails, it logs the error, and the
     * finally block opens a fresh remote stream when data was already consumed or no stream
     * exists. If the failure came before anything was read, the original remote stream is returned
     * unread.
     */
    private InputStream downloadBannerImg(String ad) {
        InputStream adInput = null;
        int hasData = 0;
        boolean finished = false;
        try {
            Log2.log("开始下载素材 ");
            logger.log(AdUtils.concat("++ start to download Banner Img file",
                    ad));
            
            // The image directory is created on demand; the exists check below skips caching if
            // creation failed, and the remote stream is then returned directly.
            File img = new File(AdConfig.imageDir);
            if (!img.exists()) {
                img.mkdirs();
            }
            
            adInput = dataCollector.openStream(ad);
            if (img.exists()) { // copy the input to temporary file
                // File name is a second-resolution timestamp plus bnImg.tmp, so two downloads in
                // the same second share a name, and the older file is deleted first.
                File tempImg = new File(img, AdUtils.concat(
                        AdUtils.formatDate("yyyyMMddHHmmss"),
                        "bnImg.tmp"));
                if (tempImg.exists()) {
                   tempImg.delete();
                }
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(tempImg);
                    // Copies in 16 KiB chunks until read returns 0 or -1.
                    byte[] buf = new byte[16 * 1024];
                    int read = 0;
                    while ((read = adInput.read(buf)) > 0) {
                        output.write(buf, 0, read);
                        // Marks that at least one chunk was read, which decides both whether the
                        // remote stream is closed here and whether the outer fallback must reopen
                        // it.
                        hasData = 1;
                    }
                } catch (Exception e) {
                    Log2.log("异常1  downLoadAndSaveImg------------------>");
                    e.printStackTrace();
                    // A partial file is removed before rethrowing, so a broken download never ends
                    // up mapped in imagePaths.
                    if (tempImg.exists()) {
                        tempImg.delete();
                    }
                    throw (e);
                } finally {
                    if (hasData == 1) {
                        dataCollector.closeStream(adInput);
                    }
                    AdUtils.closeQuietly(output);
                }
                // The mapping is saved right after the copy, and the caller then reads the local
                // file rather than the spent remote stream.
                imagePaths.put(ad, tempImg.getAbsolutePath());
                saveLocalBannerImgList();
                adInput = new FileInputStream(tempImg.getAbsolutePath());
            }
            finished = true;
        } catch (Exception e2) {
            Log2.log("异常2 downLoadAndSaveImg------------------>");
            String errmsg = AdUtils.concat("Failed to download Banner Img file, err = ", e2.toString());
            logger.log(errmsg);
            Log.e("IxriLixError", errmsg);
        } finally {
            // fall back to a fresh remote stream if the download consumed it or nothing was opened
            if ((!finished && hasData == 1) || adInput == null) {
                adInput = dataCollector.openStream(ad);
            }
        }
        return adInput;
    }
    
    /**
     * Runs in the EGetImgMaterial state: it opens the image from the cache or downloads it,
     * decodes it by adType, records its size and posts message 1 with the decoded object, or
     * message 2 on failure. Text and no-ad types load nothing here.
     */
    private void loadImageMaterial() {
        InputStream adInput = null;
        Log2.log("开始  得到素材onGetImgMaterial");
        logger.log("++ onGetImgMaterial");
        // Returning to EIdle first stops the receive loop from starting this load again on its
        // next 50 ms pass.
        setAdState(AdReceiveState.EIdle);
        try {
            String ad = imageUrl.toString();
            if (AdType.EAdNONE != adType && AdType.EAdTXT != adType) {
                // Cache hit by exact URL string; otherwise downloadBannerImg fetches the image and
                // adds it to the cache.
                if (!imagePaths.containsKey(ad)) {
                    adInput = downloadBannerImg(ad);
                    logger.log("++ load remote banner img");
                } else {
                    adInput = new FileInputStream((String) imagePaths.get(ad));
                    logger.log("++ load local banner img");
                }
                // JPG and PNG share the same path: a null bitmap becomes failure message 2 with a
                // type-specific text.
                if (AdType.EAdJPG == adType) {
                    Bitmap imgData = AdUtils.decodeBitmap(adInput);
                    if (imgData != null) {
                        setRatio(imgData.getWidth(), imgData.getHeight());
                        postMessage(1, imgData);
                    } else {
                        postMessage(2, "JPG AdMaterial is null");
                    }
                } else if (AdType.EAdPNG == adType) {
                    Bitmap imgData = AdUtils.decodeBitmap(adInput);
                    if (imgData != null) {
                        setRatio(imgData.getWidth(), imgData.getHeight());
                        postMessage(1, imgData);
                    } else {
                        postMessage(2, "PNG AdMaterial is null");
                    }
                } else if (AdType.EAdGIF == adType) {
                    // GIF bytes are read one at a time into memory, because GifMaterial.decode
                    // takes the whole byte array.
                    ByteArrayOutputStream temp = new ByteArrayOutputStream(); 
                    int b;
                    while ((b = adInput.read()) != -1)
                        temp.write(b);
                    byte[] data = temp.toByteArray();
                    if (data != null) {
                        GifMaterial imgData = GifMaterial.decode(data);
                        setRatio(imgData.getWidth(), imgData.getHeight());
                        postMessage(1, imgData);
                    }
                    temp.close();
                }
            }
        } catch (Exception e) {
            Log2.log("异常  onGetImgMaterial------------------>");
            String errmsg = AdUtils.concat("Failed to get ad material, err = ",
                    e.toString());
            if (errmsg.contains("Null"))
                errmsg = errmsg + 1;
            postMessage(2, errmsg);
            logger.log(errmsg);
            Log.e("IxriLixError", errmsg);
        } finally {
            // Closes whichever stream was opened, cached or remote, on both success and failure.
            dataCollector.closeStream(adInput);
            Log2.log("结束  得到素材onGetImgMaterial");
            logger.log(AdUtils.concat("-- onGetImgMaterial, AdModel = ", adType));
        }

    } // loadImageMaterial 

    /**
     * Deletes every file in the image directory whose absolute path is not a value in imagePaths.
     * Run after loading the saved list, it removes files whose entries were dropped as missing or
     * expired.
     */
    private void deleteUnusedImages() {
        File imgdir = new File(AdConfig.imageDir); 
        if (imgdir.exists()) {
            File[] files = imgdir.listFiles();
            File f;
            for (int i = 0; i < files.length; i++) {
                f = files[i];
                String name = f.getAbsolutePath();
                if (!imagePaths.containsValue(name)) {
                    f.delete();
                }
            }
        }
    } // deleteUnusedImages

    /**
     * Rebuilds imagePaths from the saved list file, one "url|||path" entry per line. Any exception
     * is only logged, and deleteUnusedImages still runs afterwards in finally.
     */
    private void loadLocalBannerImgList() {
        FileInputStream input = null;
        InputStreamReader reader = null;
        logger.log("loadLocalBannerImgList");
        try {
            StringBuilder content;
            // The buffer is sized from the file's length, and the whole file is read in one call.
            char[] buffer = new char[(int) context.getFileStreamPath("ixrilixBNImgs.fc").length()]; 
            input = context.openFileInput("ixrilixBNImgs.fc");
            reader = new InputStreamReader(input); 
            reader.read(buffer);
            content = new StringBuilder(new String(buffer));
            imagePaths.clear();
            // String.split drops trailing empty strings, so the final newline that
            // saveLocalBannerImgList writes adds no empty entry.
            String[] lines = content.toString().split("\n"); 
            for (int i = 0; i < lines.length; i++) { // split into (ad, localpath)
                String line = lines[i];
                // A line without the separator gives index -1, and substring then throws; the
                // exception ends the parse, and entries added before that line are kept.
                int pos = line.indexOf("|||");
                String ad = line.substring(0, pos);
                String localpath = line.substring(pos + 3);
                File ftmp = new File(localpath);
                // An entry is kept only if its file still exists and AdUtils.isExpired does not
                // report the file name as expired, for example a temp file named by a stale
                // timestamp.
                if (ftmp.exists() && !AdUtils.isExpired(ftmp.getName()))  // add to hashMap
                    imagePaths.put(ad, localpath);
            }

        } catch (Exception e) {
            logger.log(AdUtils.concat(
                    "Exceptions in loadLocalBannerImgList , err = ",
                    e.toString()));
        }
        finally {
            try {
                if (reader != null) 
                    reader.close();
                if (input != null)
                    input.close();
                // Runs even when reading failed, so unmapped files are removed based on whatever
                // imagePaths now holds.
                deleteUnusedImages();
            } catch (IOException e) {
                logger
                        .log(AdUtils
                                .concat("Exceptions in loadLocalBannerImgList , err = ",
                                        e.toString()));
            }
        }
    } // loadLocalBannerImgList

    /**
     * Writes every imagePaths entry as key, "|||", path and a newline, the same format
     * loadLocalBannerImgList parses. Write errors are logged, and close errors are ignored.
     */
    private void saveLocalBannerImgList() {
        logger.log("saveLocalBannerImgList");
        OutputStreamWriter writer = null;
        FileOutputStream output = null;
        try {
            // MODE_PRIVATE replaces the whole file each time, so the file always mirrors the
            // current map.
            output = context.openFileOutput("ixrilixBNImgs.fc", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(output);
            Iterator it = imagePaths.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                writer.write(key);
                writer.write("|||");
                writer.write((String) imagePaths.get(key));
                writer.write("\n");
            } 
            writer.flush();
         } catch (Exception e) {
            logger.log(AdUtils.concat(
                    "Exceptions in saveLocalBannerImgList, err = ", e.toString()));
        }
         finally {
            try {
                if (writer != null) 
                    writer.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
            } 
        }
    } // saveLocalBannerImgList

    /**
     * Pauses new requests only when none of the registered views is VISIBLE. It never clears the
     * flag, so a later call while views are visible leaves an earlier pause in place.
     */
    public final void tryPause() {
        int length = 0;
        for (int i = 0; i < adViews.size(); i++) {
            if (((AdView) adViews.get(i)).getVisibility() == View.VISIBLE) {
                length++;
            }

        }

        if (length <= 0) {
            paused = true;
        }

        Log2.log("tryPause  mIsPaused-->" + paused);
    }

    /**
     * Tracking loop, polled every 50 ms until the controller or the thread is stopped. Each state
     * sends one request and names the next state: ESendClkTrack leads to draining thdClickTracks,
     * and ESendBtnClkTrack leads to draining buttonClickTracks.
     */
    @Override
    public void runTrackLoop(RequestThread requestThread) {
        while (!stopped && !requestThread.stopRequested) {
            switch (connectionState) {
            case ESendClkTrack:
                logger.log("++ onSendClkTrack");
                Log2.log("开始发送点击消息-->1");
                // Going to EIdle before the network call means a slow send is not started twice;
                // the finally block then picks the follow-up state.
                setConnectionState(AdTrackState.EIdle);
                try {
                    // Event code "1" marks an ad click; code "200" below marks an action-button
                    // click, and both use the same ",0,0,0" suffix.
                    String clickTrackUrl = AdUtils.buildTrackUrl(redirectUrl, "1", ",0,0,0",buildMaParams());
                    dataCollector.sendTrack(clickTrackUrl);
                    logger.log(AdUtils.concat("send ClkTrack to ", clickTrackUrl));
                } catch (Exception e) {
                    String errmsg = AdUtils.concat("Exceptions in onSendClkTrack, err = ",e.toString()); 
                    logger.log(errmsg);
                    Log2.log("发送点击消息异常");
                    Log.e("IxriLixError", errmsg);
                } finally {
                    // Third-party click tracks are drained even if the main click track failed.
                    setConnectionState(AdTrackState.ESendThdClkTrack);
                    logger.log("-- onSendClkTrack");
                    Log2.log("结束发送点击消息");
                }
                break;

            case ESendThdClkTrack:
                setConnectionState(AdTrackState.EIdle);
                // Sends one URL per pass, taken from the end of the list, so tracks go out in
                // reverse list order. The state is re-armed after each send and stays EIdle once
                // the list is empty.
                int size = thdClickTracks.size();
                logger.log(AdUtils.concat("++ onSendThdClkTrack, Size of list is ", size));
                if (size > 0) {
                    try {
                        String thdClickTrackUrl = (String) thdClickTracks.get(size - 1); 
                        thdClickTracks.removeLast();
                        dataCollector.sendTrack(thdClickTrackUrl);
                        logger.log(AdUtils.concat("send ThdClkTrack to ", thdClickTrackUrl));
                        Log2.log("开始发送第三方点击消息");
                     } catch (Exception e8) {
                        String errmsg = AdUtils.concat("Failed to onSendThdClkTrack, err = ", e8.toString());
                        logger.log(errmsg);
                        Log.e("IxriLixError", errmsg);
                    } finally {
                        // Re-armed even when sending failed; the failed URL was already removed,
                        // so it is not retried.
                        setConnectionState(AdTrackState.ESendThdClkTrack);
                        logger.log("-- onSendThdClkTrack");
                        Log2.log("结束发送第三方点击消息");
                    }
                }
                break;

            case ESendBtnClkTrack:
                logger.log("++ onSendBtnClkTrack");
                setConnectionState(AdTrackState.EIdle);
                try {
                    String clickTrackUrl = AdUtils.buildTrackUrl(redirectUrl, "200", ",0,0,0",
                            buildMaParams()); 
                    dataCollector.sendTrack(clickTrackUrl);
                    logger.log(AdUtils.concat("send BtnClkTrack to ", clickTrackUrl));
                    Log2.log("开始发送ActionButton点击消息-->200");
                } catch (Exception e12) {
                    String errmsg = AdUtils.concat("Exceptions in onSendBtnClkTrack, err = ", e12.toString());
                    logger.log(errmsg);
                    Log.e("IxriLixError", errmsg);
                } finally {
                    // The button's third-party URLs are split into buttonClickTracks only now,
                    // after the main button track, and are then drained one per pass.
                    AdUtils.splitUrls(buttonCurl.toString(), buttonClickTracks);
                    setConnectionState(AdTrackState.ESendBtnThdClkTrack);
                    logger.log("-- onSendBtnClkTrack");
                    Log2.log("结束发送ActionButton点击消息");
                }
                break;

            // Drains buttonClickTracks the same way as the click list: last element first, one per
            // 50 ms pass, ending in EIdle when empty.
            case ESendBtnThdClkTrack:
                setConnectionState(AdTrackState.EIdle);
                size = buttonClickTracks.size();
                logger.log(AdUtils.concat("++ onSendBtnThdClkTrack, Size of list is ", size));
                if (size > 0) {
                    try {
                        String btnthdclktrack = (String) buttonClickTracks.get(size - 1);
                        buttonClickTracks.removeLast();
                        dataCollector.sendTrack(btnthdclktrack);
                        logger.log(AdUtils.concat("send btnthdclktrack to ", btnthdclktrack));
                        Log2.log("开始发送ActionButton第三方点击消息");
                    } catch (Exception e13) {
                        String errmsg = AdUtils.concat("Failed to onSendBtnThdClkTrack, err = ", e13.toString());
                        logger.log(errmsg);
                        Log.e("IxriLixError", errmsg);
                    } finally {
                        setConnectionState(AdTrackState.ESendBtnThdClkTrack);
                        logger.log("-- onSendBtnThdClkTrack");
                        Log2.log("结束发送ActionButton第三方点击消息");
                    }
                }
                break;

            case EIdle: 
            default:
                break;
            }
            // A 50 ms pause between passes; an interrupt only shortens the wait, and the loop
            // condition decides whether to go on.
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }

    } // runTrackLoop

    /**
     * Ad lifecycle loop, polled every 50 ms. The normal cycle is: request, image load, display
     * through message 1, impression track, third-party impressions, refresh wait, and back to
     * request. Failures post message 2, whose handler schedules the refresh wait unless refresh is
     * off.
     */
    @Override
    public void runReceiveLoop(CallbackThread callbackThread) {
        while (!stopped && !callbackThread.stopRequested) {
            switch (adState) {
            case EReceiveAd:
                // No state change here, so the request waits until every blocking flag is cleared.
                if (!canReceive || paused || locked || stopped2) {
                    break;
                }
                Log2.log("开始接收 Time: " + Log2.now());
                Log2.log("开始 banner onReceiveAd");
                logger.log("++ onReceiveAd");
                // Set to EIdle before the request so the next pass cannot issue a second request
                // while this one runs.
                setAdState(AdReceiveState.EIdle);
                InputStream adInput = null;
                try {
                    String adServerUrl;
                    // With a configured server, the request body comes from buildRequestUrlRaw and
                    // nothing is sent when it returns null. Otherwise the fixed default address is
                    // used with buildRequestUrl.
                    if (IxriLixSettings.useConfiguredServer()) {
                        adServerUrl = buildRequestUrlRaw();
                        if (adServerUrl != null) {
                            Log2.log("请求地址-->" + AdConfig.adServerUrl);
                            logger.log(AdUtils.concat("AdserverUrl:", adServerUrl));
                            updateSpaceParams(); 
                            adInput = dataCollector.postRequest(AdConfig.adServerUrl, adServerUrl);
                        }
                    } else {
                        Log2.log("请求地址-->http://adserver.example/a.htm");
                        adServerUrl = buildRequestUrl();
                        logger.log(AdUtils.concat("AdserverUrl:", adServerUrl));
                        adInput = dataCollector.postRequest("http://adserver.example/a.htm", adServerUrl);
                    }
                    // Everything after this reads fields such as trackingRate, refreshTime,
                    // adType, imageUrl and the tracking URL strings after parsing.
                    parseResponse(adInput);
                    if ((trackingRate.toString()).equalsIgnoreCase("0"))
                        showStatus = false;
                    // Unless refresh is locked, the interval in seconds comes from the response:
                    // "45" gives 45, and a blank or non-numeric value falls back to the default.
                    if (!IxriLixSettings.refreshLocked) {
                        try {
                            IxriLixSettings.refreshInterval = Integer.valueOf(refreshTime.toString());
                        } catch (NumberFormatException e19) {
                            IxriLixSettings.refreshInterval = IxriLixSettings.defaultRefreshInterval;
                        }
                    }
                    Log2.log("刷新时间为-->" + IxriLixSettings.refreshInterval);
                    // Text goes straight to display; image types go to EGetImgMaterial, so
                    // loadImageMaterial runs on the next pass after the saved cache list is
                    // reloaded.
                    if (AdType.EAdTXT == adType) {
                        postMessage(1, text.toString());
                    } else if (AdType.EAdJPG == adType || AdType.EAdPNG == adType
                            || AdType.EAdGIF == adType) {
                        loadLocalBannerImgList();
                        setAdState(AdReceiveState.EGetImgMaterial);
                    } else if (AdType.EAdHTML5 == adType
                            || AdType.EAdIHTML5 == adType) {
                        // For HTML5 types the URL is checked with one connection first, and only
                        // HTTP 200 counts as success; a redirect such as 302, or a 404, posts
                        // failure message 2.
                        String url = imageUrl.toString();
                        if ((url != null) && (!url.equals(""))) {
                            try {
                                URL localURL = new URL(url);
                                URLConnection connection = localURL.openConnection();
                                HttpURLConnection httpURLConnection = (HttpURLConnection) connection; 
                                int httpresponse = httpURLConnection.getResponseCode();
                                httpURLConnection.disconnect();
                                if (httpresponse != HttpURLConnection.HTTP_OK) {
                                    Log2.log("webView url is error");
                                    postMessage(2, "url is wrong");
                                } else {
                                    postMessage(1, localURL);
                                }

                            } catch (Exception e1) {
                                postMessage(2, "url is wrong");
                            }

                        } else {
                            Log2.log("webView url is null");
                            postMessage(2, "url is null");
                        }

                    } else {
                        // Any other ad type is an error, so the catch below posts message 2.
                        throw new Exception("Invalidate mAdModel，可能因为不在广告定向区域，所以Banner广告位上现在没有可供展示的广告");
                    }

                    // Tracking lists are filled only after a successful parse and dispatch; any
                    // exception above skips them.
                    AdUtils.splitUrls(clickTrackUrl.toString(), thdClickTracks);
                    AdUtils.splitUrls(impressionUrl.toString(), thdImpTracks);
                    AdUtils.splitUrls(buttonCurl.toString(), buttonClickTracks);
                  } catch (Exception e) {
                    String err = AdUtils.concat("Exceptions in onReceiveAd, err = ",e.toString());
                    postMessage(2, err);
                    logger.log(err);
                    Log.e("IxriLixError", err);
                    Log2.log("异常 onReceiveAd------------------>");
                } finally {
                    // The response stream is closed whether the request succeeded or not.
                    dataCollector.closeStream(adInput);
                    logger.log("-- onReceiveAd");
                    Log2.log("结束 banner onReceiveAd");
                }
                break;

            case EGetImgMaterial:
                loadImageMaterial();
                break;

            // Reached once a display completes (handleMessage or onAdDisplayed); sends event code
            // "2" to the redirect URL and then moves on to third-party impressions, even on
            // failure.
            case ESendImpTrack:
                logger.log("++ onSendImpTrack");
                Log2.log("开始发送印象数给AdServer-->2");
                try {
                    String impTrackUrl = AdUtils.buildTrackUrl(redirectUrl.toString(), "2", ",0,0,0",
                            buildMaParams());
                    dataCollector.sendTrack(impTrackUrl);
                    logger.log(AdUtils.concat("send ImpTrack to ", impTrackUrl));
                } catch (Exception e16) {
                    String errmsg = AdUtils.concat("Exceptions in onSendImpTrack, err = ",e16.toString());
                    logger.log(errmsg);
                    Log.e("IxriLixError", errmsg);
                } finally {
                    setAdState(AdReceiveState.ESendThdImpTrack);
                    logger.log("-- onSendImpTrack");
                    Log2.log("结束发送印象数给AdServer");
                }
                break;

            // Sends one third-party impression per pass from the end of thdImpTracks. When the
            // list is empty and refresh is not off, it posts message 3, which leads to ERefreshAd;
            // with refresh off, the loop idles.
            case ESendThdImpTrack:
                setAdState(AdReceiveState.EIdle);
                int size = thdImpTracks.size();
                logger.log(AdUtils.concat("++ onSendThdImpTrack, Size of list is ", size));
                if (size > 0) {
                    String thdimptrackurl;
                    try { 
                        thdimptrackurl = (String) thdImpTracks.get(size - 1);
                        thdImpTracks.removeLast();
                        dataCollector.sendTrack(thdimptrackurl);
                        logger.log(AdUtils.concat("send ThdImpTrack to ", thdimptrackurl));
                        Log2.log("开始发送第三方印象数");
                    } catch (Exception e18) { 
                        String errmsg = AdUtils.concat("Failed to onSendThdImpTrack, err = ",e18.toString());
                        logger.log(errmsg);
                        Log.e("IxriLixError", errmsg);
                        Log2.log("异常 发送第三方印象数");
                    } finally {
                        setAdState(AdReceiveState.ESendThdImpTrack);
                        Log2.log("结束发送第三方印象数");
                    }
                } else if (IxriLixSettings.refreshInterval != IxriLixSettings.refreshOff) {
                    postMessage(3, "RefreshAd");
                }
                logger.log("-- onSendThdImpTrack");
                break;

            case ERefreshAd:
                logger.log("++ onRefreshAd");
                Log2.log("开始准备刷新banner");
                // The 30-second initial value is replaced by the configured interval in seconds;
                // 30 gives a 30000 ms sleep on this loop thread, during which no other receive
                // state is handled.
                int delay = 30;
                try {
                    delay = IxriLixSettings.refreshInterval;
                } catch (Exception e22) {
                    delay = IxriLixSettings.defaultRefreshInterval;
                } finally {
                    try {
                        Thread.sleep(delay * 1000);
                    } catch (Exception e23) {
                    } finally {
                        // Always returns to EReceiveAd after the wait, even if the sleep was
                        // interrupted.
                        setAdState(AdReceiveState.EReceiveAd);
                        logger.log(AdUtils.concat("-- onRefreshAd, delay = ", delay));
                        Log2.log("结束准备刷新banner");
                    }
                }
                break;

            case EIdle:
            default:
                break;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                 
            }
        } 
    }

    /**
     * Re-adding a view already in the list does not duplicate it, but setController is still
     * called on it.
     */
    public final void addAdView(AdView adview) {
        if (adview != null) {
            if (!this.adViews.contains(adview)) {
                this.adViews.add(adview);
            }
            adview.setController(this);
        }
    }

    /**
     * Decides whether a tap hits the action button. When a button is defined, its percentage
     * position and size are scaled onto the image area as drawn inside the view, centered with its
     * aspect ratio kept. A hit sets the button track state and runs the button action; any other
     * tap, or an ad with no button, goes to onClick. Parse or other errors are only logged, and
     * the tap is then ignored.
     */
    public final void handleTouch(AdView adview, MotionEvent motionevent) {
        Rect rect = null;
        float eventX = motionevent.getX();
        float eventY = motionevent.getY();
        try {
            // An empty buttonType means no action button, so every tap counts as an ad click.
            if (buttonType.length() > 0) {
                float xPercent = Float.valueOf(buttonX.toString()).floatValue() / 100;
                float yPercent = Float.valueOf(buttonY.toString()).floatValue() / 100;
                float widthPercent = Float.valueOf(buttonWidth.toString()).floatValue() / 100;
                float heightPercent = Float.valueOf(buttonHeight.toString()).floatValue() / 100;
                // Without view size or image size, the rectangle stays empty and every tap falls
                // through to onClick.
                if (adview.getWidth() != 0 && adview.getHeight() != 0 && ratioWidth != 0 && ratioHeight != 0) {
                    Rect temp = null;
                    int adWidth = 0, adHeight = 0, topPadding = 0, leftPadding = 0;
                   // The view is wider than the image, so the image fills the height with side
                   // padding. For example, a 300x50 view with a 320x100 image gives height 50,
                   // width round(50/100*320) = 160 and left padding round(140/2) = 70.
                   if (adview.getWidth() * 1.0 / adview.getHeight() > ratioWidth * 1.0 / ratioHeight) {
                        adHeight = adview.getHeight();
                        adWidth = (int) Math.round(adHeight * 1.0 / ratioHeight * ratioWidth);
                        topPadding = 0;
                        leftPadding = (int) Math.round((adview.getWidth() - adWidth) / 2.0D);
                        temp = new Rect(leftPadding + Math.round(adWidth * xPercent), topPadding
                                + Math.round(adHeight * yPercent), leftPadding
                                + Math.round(adWidth * xPercent)
                                + Math.round(adWidth * widthPercent), topPadding
                                + Math.round(adHeight * yPercent)
                                + Math.round(adHeight * heightPercent));
                    } else {
                        // The view is narrower or equal, so the image fills the width with top
                        // padding. For example, a 400x100 view with a 320x50 image gives width
                        // 400, height round(62.5) = 63 and top padding round(18.5) = 19. A button
                        // at x 50%, width 25%, y 0%, height 100% then spans 200..300 by 19..82.
                        adWidth = adview.getWidth();
                        adHeight = (int) Math.round(adWidth * 1.0 / ratioWidth * ratioHeight);
                        topPadding = (int) Math.round((adview.getHeight() - adHeight) / 2.0D);
                        leftPadding = 0;
                        temp = new Rect(leftPadding + Math.round(adWidth * xPercent), topPadding
                                + Math.round(adHeight * yPercent), leftPadding
                                + Math.round(adWidth * xPercent)
                                + Math.round(adWidth * widthPercent), topPadding
                                + Math.round(adHeight * yPercent)
                                + Math.round(adHeight * heightPercent));
                    }
                    rect = temp;
                } else {
                    rect = new Rect(0, 0, 0, 0);
                }
                // Touch coordinates are truncated to ints before the hit test.
                if (rect.contains((int) eventX, (int) eventY)) {
                    setConnectionState(AdTrackState.ESendBtnClkTrack); // ActionButton
                    // Button types are matched without regard to case: "down" opens buttonDown in
                    // the browser, "sms" sends smsContent to smsNumber, and "call" dials
                    // callNumber. Any other type sends only the button track.
                    if (buttonType.toString().equalsIgnoreCase("down")) {
                        logger.log(AdUtils.concat("++ open ", buttonDown, " with browser"));
                        IxriLixManager.getInstance().openBrowser(buttonDown.toString()); 
                        logger.log("-- open browser");
                    } else if (buttonType.toString().equalsIgnoreCase("sms")) {
                        // The listener is told about the SMS first, but its return value only
                        // controls a log line; the SMS is sent either way.
                        boolean onrecvsms = false;
                        try {
                            onrecvsms = listener.onRecvSms(adview, AdUtils.concat("SMS:",
                                    smsContent, " To:", smsNumber));
                        } catch (Exception e12) { 
                            logger.log(e12.toString());
                        }
                        if (onrecvsms)
                            logger.log(AdUtils.concat("++ send sms to number ", smsNumber));
                        IxriLixManager.getInstance().sendSms(smsNumber.toString(),
                                smsContent.toString()); 
                        logger.log("-- send sms");
                    } else if (buttonType.toString().equalsIgnoreCase("call")) {
                        logger.log(AdUtils.concat("++ make call to number ", callNumber));
                        IxriLixManager.getInstance().dial(callNumber.toString()); 
                        logger.log("-- make call");
                    }
                } else {
                    onClick();
                }
            } else {
                onClick();
            }
        } catch (Exception e1) {
            String errmsg = AdUtils.concat("Failed to AdView.onTouchEvent, err = ", e1.toString()); 
            logger.log(errmsg);
        }
    } // handleTouch


    /**
     * Updates the ad space URL and rebuilds spaceParams from it at once.
     */
    public final void setAdUrl(String url) {
        adUrl = url;
        updateSpaceParams();
    }

    /**
     * Clears only the pause flag; a lock or the other flags can still block requests.
     */
    public final void tryResume() {
        paused = false;
        Log2.log("tryResume  mIsPaused-->" + paused);
    }

    /**
     * Removing the last view stops the controller, even if that view was never registered.
     */
    public final void removeAdView(AdView adview) {
        if (adview != null) {
            if (adViews.contains(adview)) {
                adViews.remove(adview);
            }
            if (adViews.size() == 0)
                stop();
        }
    } // removeAdView

    /**
     * Blocks new requests until release; states already in progress go on.
     */
    public final void lock() {
        locked = true;
    }

    /**
     * Also clears the shared static instance, so the controller is no longer reachable through it.
     */
    public final void release() {
        locked = false;
        instance = null;
    }

    /**
     * spaceParams always holds exactly the current adUrl, since the builder is emptied before the
     * append.
     */
    @Override
    protected void updateSpaceParams() {
        spaceParams.setLength(0);
        spaceParams.append(adUrl);
    }
    
    /**
     * Frequency-control parameters come from the private file named here, through readFcFile.
     */
    @Override
    protected String getFcParams(){
        return readFcFile("ixrilixFC.fc");
    }

    /**
     * Completes display for HTML5 ads, which handleMessage leaves unconfirmed; it marks the ad as
     * shown and starts the impression tracking chain.
     */
    @Override
    public void onAdDisplayed() {
        displayed = true;
        setAdState(AdReceiveState.ESendImpTrack);
        logger.log("-- onDisplayAd");
    } // onDisplayAd

    /**
     * Opens the click URL through the manager, loads the third-party click URLs, and goes straight
     * to draining them. The event-code "1" click track in ESendClkTrack is not started from here.
     */
    @Override
    public void onClick() {
        Log2.log("开始点击 onClick");
        logger.log("++ onClick");
        logger.log(AdUtils.concat("++ open ", clickUrl, " with browser"));
        IxriLixManager.getInstance().openClickUrl(clickUrl.toString(), this);
        logger.log("-- open browser");
        AdUtils.splitUrls(clickTrackUrl.toString(), thdClickTracks);
        setConnectionState(AdTrackState.ESendThdClkTrack);
        logger.log("-- onClick");
        Log2.log("结束点击 onClick");
    }

    /**
     * Runs display, failure and refresh steps posted by the loops. Afterwards it drops any queued
     * messages with the same code, so several postings of one code are handled once; it always
     * reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message m) {
        if (m != null) {
            switch (m.what) {
            // Listeners get onReceiveAd for the first ad and onRefreshAd for later ones; started
            // is only set true after these calls.
            case 1: // === call listener, display, update state
                if (listener != null) {
                    Iterator it = adViews.iterator();
                    while (it.hasNext()) {
                        AdView adview = (AdView) it.next();
                        if (!started) {
                            try {
                                listener.onReceiveAd(adview); 
                            } catch (Exception e) { 
                                logger.log(e.toString());
                            }
                        } else { 
                            try {
                                listener.onRefreshAd(adview);
                            } catch (Exception e1) {
                                logger.log(e1.toString());
                            }
                        }
                    }
                }

                Log2.log("开始展示广告 mAdModel->" + adType);
                logger.log(AdUtils.concat("++ onDisplayAd, mAdModel = ", adType));
                started = true;
                // With no views, nothing is shown, no impression is sent, and the loop goes
                // straight to the refresh wait.
                if (adViews == null || adViews.size() == 0) {
                    logger.log(AdUtils.concat("Failed to DisplayAd, err = ","no AdView is visible"));
                    displayed = false;
                    setAdState(AdReceiveState.ERefreshAd);
                } else {
                    Bitmap imgData = null;
                    GifMaterial imgData2 = null;
                    for (Iterator iter = adViews.iterator(); iter.hasNext();) {
                        AdView adview = (AdView) iter.next();
                        try {
                            if (AdType.EAdTXT == adType) {
                                adview.showText(text.toString());
                            } else if (AdType.EAdJPG == adType || AdType.EAdPNG == adType) {
                                // Each view gets its own mutable copy of the posted bitmap, so the
                                // original can be recycled once all views have been served.
                                imgData = (Bitmap) m.obj;
                                ((AdView) adview).showImage(imgData.copy(imgData.getConfig(), true));
                            } else if (AdType.EAdGIF == adType) {
                                imgData2 = (GifMaterial) m.obj;
                                ((AdView) adview).showGif(imgData2.getFrames());
                            } else if (AdType.EAdHTML5 == adType) {
                                ((AdView) adview).showHtml5(imageUrl.toString());
                            } else if (AdType.EAdIHTML5 == adType) {
                                ((AdView) adview).showInnerHtml5(imageUrl.toString());
                            }
                        } catch (Exception e10) {
                            Log.e("IxriLixError", AdUtils.concat("Failed to DisplayAd, err = ",e10.toString()));
                            Log2.log("异常  onDisplayAd---------------->");
                        }
                    }

                    // Recycling happens after the loop because every view drew from the same
                    // decoded object.
                    if (imgData != null) {
                        imgData.recycle();
                    }

                    if (imgData2 != null) {
                        imgData2.recycle();
                    }

                    // For HTML5 types, display is confirmed later by onAdDisplayed; every other
                    // type starts the impression chain here.
                    if (AdType.EAdHTML5 != adType && AdType.EAdIHTML5 != adType) {
                        displayed = true;
                        setAdState(AdReceiveState.ESendImpTrack);
                        logger.log("-- onDisplayAd");
                    }
                    Log2.log("结束展示图片 mAdModel->" + adType);
                }
                break;

            // Failure path: listeners get the receive or refresh failure callback depending on
            // started, the interval is re-read from refreshTime, and a refresh is scheduled unless
            // refresh is off.
            case 2:
                if (listener != null) {
                    Iterator it = adViews.iterator();
                    while (it.hasNext()) {
                        AdView adview = (AdView) it.next();
                        if (!started) {
                            try {
                                listener.onFailedToReceiveAd(adview);
                            } catch (Exception e) {
                                 logger.log(e.toString());
                            }
                        } else {
                            try {
                                listener.onFailedToRefreshAd(adview);
                            } catch (Exception e1) {
                               logger.log(e1.toString());
                            }
                        }
                    }
                }

                displayed = false;
                if (!IxriLixSettings.refreshLocked) {
                    try {
                        IxriLixSettings.refreshInterval = Integer.valueOf(refreshTime.toString());
                    } catch (NumberFormatException localNumberFormatException11) {
                        IxriLixSettings.refreshInterval = IxriLixSettings.defaultRefreshInterval;
                    }
                }
                // With refresh off, adState is left as it was, which after a failed request is
                // EIdle, so no further request is made.
                if (IxriLixSettings.refreshInterval != IxriLixSettings.refreshOff) {
                    setAdState(AdReceiveState.ERefreshAd);
                }
                break;

            // Posted when third-party impressions are done; the actual wait happens in the receive
            // loop's ERefreshAd state.
            case 3: // Refresh
                setAdState(AdReceiveState.ERefreshAd);
                break;

            }
        }

        if (m != null) {
            handler.removeMessages(m.what);
        }

        return true;
    } 

    /**
     * Reset clears only the pause flag; lock, stopped2 and the cached images are left unchanged.
     */
    @Override
    protected void onReset() {
        paused = false;
    }

}
