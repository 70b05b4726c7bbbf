/*
 * Runs one full-screen ad slot as two polling state machines that the base controller's threads
 * drive. The receive loop moves through adState: it fetches and parses an ad, checks image or
 * HTML5 material, and sends the start, impression and end tracks. The track loop moves through
 * connectionState and sends the click and close tracks. Downloaded images are kept in a cache
 * directory, and an index of them is saved to an app-private file that is read back on each fetch.
 * Results go to the handler as message codes (17 displayed, 18 failed, 19 received, 3 refresh),
 * and handleMessage turns them into listener callbacks and new states.
 */
package com.ixrilix.android.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixrilix.android.ads.IxriLixManager;
import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdListener2;
import com.ixrilix.android.ads.AdReceiveState;
import com.ixrilix.android.ads.AdTaskRunner;
import com.ixrilix.android.ads.AdTrackState;
import com.ixrilix.android.ads.AdType;
import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.DataCollector;
import com.ixrilix.android.ads.Log2;
import com.ixrilix.android.ads.views.DisplayCallback;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.FullScreenAdActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class FullScreenAdManager extends AdRequestController
{
    /**
     * Checked only by loadAdWithArg; the failure, display and receive callbacks go through the
     * inherited listener field instead.
     */
    AdListener2 adListener;
    /**
     * The single instance, created by the first getInstance(Context) call; a context passed in
     * later calls is ignored.
     */
    private static FullScreenAdManager instance;
    /**
     * The current ad; a null value, an ad marked used, or an empty URL each make the next
     * EReceiveAd and showFullScreenAd fetch a new one.
     */
    TextBufferHolder adContent;
    /**
     * Maps a remote image URL to the absolute path of its downloaded file; it is saved to
     * ixrilixFSImgs.fc, and files in the cache directory that no entry points to are deleted.
     */
    private HashMap cachedImgPaths;
    /**
     * Seconds that ERefreshAd sleeps before the next fetch: a successful receive sets it to 1, a
     * failure message sets it to 30.
     */
    private int refreshInterval;
    /**
     * Caller arguments from showFullScreenAd, keyed by a random UUID, so the key can travel in an
     * Intent extra or be claimed by loadAdWithArg.
     */
    private HashMap pendingArgs;
    /**
     * Makes the start and impression tracks run once per received ad: message 17 sets it, and each
     * successful receive clears it.
     */
    private boolean impressionSent;
    /**
     * When set, the next ERefreshAd calls stop() before it sleeps.
     */
    private boolean refreshPaused;
    /**
     * Only ever written here, and only cleared when a failure message is handled.
     */
    private boolean adReady;
    
    private FullScreenAdManager(final Context context) {
        super(context);
        cachedImgPaths = new HashMap();
        // One second until the first failure raises the wait to 30.
        refreshInterval = 1;
        pendingArgs = new HashMap();
        impressionSent = false;
        refreshPaused = false;
    }
    
    /**
     * Returns null until getInstance(Context) has created the instance.
     */
    public static FullScreenAdManager getInstance()
    {
        return FullScreenAdManager.instance;
    }
    
    public static FullScreenAdManager getInstance(final Context context) {
        if (FullScreenAdManager.instance == null) {
            FullScreenAdManager.instance = new FullScreenAdManager(context);
        }
        return FullScreenAdManager.instance;
    }
    
    /**
     * Runs on the receive loop in state EGetImgMaterial and makes sure the image for imageUrl is
     * on disk, posting 19 on success and 18 on a failed download.
     */
    private void downloadFullScreenImg() {
        logger.log("++ onGetImgMaterial");
        // Leaving EGetImgMaterial first stops the loop from starting the same download again on
        // its next 50 ms tick.
        setAdState(AdReceiveState.EIdle);
        try {
            final String key = this.imageUrl.toString();
            // An ad of type NONE, or an image already in the cache index, needs no download and is
            // reported as received at once.
            if (AdType.EAdNONE == this.adType || cachedImgPaths.containsKey(key)) {
                postMessage(19, "Received FullScreen Ad");
            }
            else
            {
                try {
                    logger.log(AdUtils.concat(new Object[] { "++ start to download FullScreen Img file", key }));
                    final File directory = new File(AdConfig.IMG_CACHE_DIR);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // If mkdirs could not create the directory, nothing is downloaded, yet control
                    // still reaches the "received" message below.
                    if (directory.exists()) {
                        final InputStream remoteFile = DataCollector.openStream(key);
                        // The name is fourteen digits of the current time plus fsImg.tmp, so two
                        // downloads in the same second share a name; that is why an existing file
                        // is deleted first.
                        final File file = new File(directory, AdUtils.concat(new Object[] { AdUtils.formatDate("yyyyMMddHHmmss"), "fsImg.tmp" }));
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            final byte[] array = new byte[16384];
                            int read;
                            // Copies in 16 KB chunks until read returns 0 or -1.
                            while ((read = remoteFile.read(array)) > 0) {
                                fileOutputStream.write(array, 0, read);
                            }
                        }
                        catch (Exception ex) {
                            // drop the partly written file
                            if (file.exists()) {
                                file.delete();
                            }
                            // Rethrown after the partial file is removed, so the outer handler
                            // reports the failure and the index never points at a broken file.
                            throw ex;
                        }
                        finally {
                            DataCollector.closeStream(remoteFile);
                            AdUtils.closeQuietly(fileOutputStream);
                        }
                        // The index is updated and saved only after the whole file has been
                        // written.
                        this.cachedImgPaths.put(key, file.getAbsolutePath());
                        saveImgList();
                    }
                }
                catch (Exception ex) {
                    final String errorMessage = AdUtils.concat(new Object[] { "Failed to download FullScreen Img file, err = ", ex.toString() });
                    logger.log(errorMessage);
                    Log.e("AdSdkError", errorMessage);
                    postMessage(18, errorMessage);
                    // Returning here skips the "received" message, so a failed download produces
                    // only message 18.
                    return;
                }
                logger.log("++ load remote fullscreen img");
                postMessage(19, "Received FullScreen Ad");
            }
        }
        catch (Exception ex2) {
            final String errorMessage = AdUtils.concat(new Object[] { "Failed to get fullscreen ad material, err = ", ex2.toString() });
            postMessage(18, errorMessage);
            logger.log(errorMessage);
            Log.e("AdSdkError", errorMessage);
        }
        finally {
            logger.log(AdUtils.concat(new Object[] { "-- onGetImgMaterial, AdModel = ", this.adType }));
        }
    }
    
    /**
     * Deletes each file in the cache directory whose absolute path is not a value in
     * cachedImgPaths, so it must run after the index has been loaded, or valid images are lost.
     */
    private void cleanUnusedImgFiles() {
        final File directory = new File(AdConfig.IMG_CACHE_DIR);
        if (directory.exists()) {
            for (final File file : directory.listFiles()) {
                if (!this.cachedImgPaths.containsValue(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }
    
    /**
     * Writes each index entry as one line, key then "|||" then path, so an entry U mapped to P
     * becomes "U|||P"; the loader at EReceiveAd splits each line at the first "|||".
     */
    private void saveImgList() {
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream openFileOutput = null;
        logger.log("saveLocalFullScreenImgList");
        try {
            // MODE_PRIVATE replaces the old file, so the file always holds the whole current map,
            // not appended changes.
            openFileOutput = this.context.openFileOutput("ixrilixFSImgs.fc", Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(openFileOutput);
            final Iterator<String> iterator = this.cachedImgPaths.keySet().iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                outputStreamWriter.write(s);
                outputStreamWriter.write("|||");
                outputStreamWriter.write((String)this.cachedImgPaths.get(s));
                outputStreamWriter.write("\n");
            }
            outputStreamWriter.flush();
        }
        catch (Exception ex) {
            logger.log(AdUtils.concat(new Object[] { "Exceptions in saveLocalFullScreenImgList, err = ", ex.toString() }));
        }
        finally {
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (openFileOutput != null) {
                    openFileOutput.close();
                }
            }
            catch (IOException ex2) {}
        }
    }
    
    /**
     * Claims the argument stored under key, removing it so it cannot be claimed twice, and hands a
     * wait step and a context step to AdTaskRunner; with no adListener the argument is still
     * removed but nothing runs.
     */
    public final void loadAdWithArg(final Context context, final String key) {
        Object o = null;
        if (this.pendingArgs.containsKey(key)) {
            o = this.pendingArgs.get(key);
            this.pendingArgs.remove(key);
        }
        if (this.adListener != null) {
            AdTaskRunner.run(new ReadyWaitCallback(this), new ContextAdCallback(this, context, o));
        }
    }
    
    /**
     * Shows the cached material of the current ad in view, choosing a loader and callback pair by
     * adType; image types read the local path from the cache index, and HTML5 types load the
     * remote URL into the view, which must then be an AdWebView.
     */
    public final void showFullScreenImg(final View view, final DisplayCallback callback) {
        logger.log("++ showFullScreenAdImg");
        // The local path is looked up by the ad URL, the same key the download used.
        final String s = (String)this.cachedImgPaths.get(this.adContent.getUrl().toString());
        try {
            if (AdType.EAdJPG == this.adType) {
                AdTaskRunner.run(new GifBitmapLoader(this, s), new GifDisplayCallbackJpg(this, view, callback));
            }
            else if (AdType.EAdPNG == this.adType) {
                AdTaskRunner.run(new JpgBitmapLoader(this, s), new PngDisplayCallback(this, view, callback));
            }
            else if (AdType.EAdGIF == this.adType) {
                AdTaskRunner.run(new GifMaterialLoader(this, s), new GifDisplayCallback(this, view, callback));
            }
            else if (AdType.EAdHTML5 == this.adType || AdType.EAdIHTML5 == this.adType) {
                final AdWebView webView = (AdWebView)view;
                String text = this.adContent.getUrl().toString();
                // Adds the display parameters, inserting a query start when there is none: "x/a"
                // becomes "x/a?1=1&sensor=1&display=android", and "x/a?b=2" becomes
                // "x/a?b=2&sensor=1&display=android"; an empty URL is loaded unchanged.
                if (text.length() > 0) {
                    if (text.indexOf("?") == -1) {
                        text = String.valueOf(text) + "?1=1";
                    }
                    text = String.valueOf(text) + "&sensor=1&display=android";
                }
                webView.loadUrl(text);
            }
            else {
                // Any other ad type is reported as a failure, which also schedules a refresh.
                this.postMessage(18, "Invalidate mAdModel");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AdUtils.closeQuietly((InputStream)null);
            AdUtils.closeQuietly((OutputStream)null);
        }
        logger.log("-- showFullScreenAdImg");
    }
    
    /**
     * Polls connectionState every 50 ms until the controller is stopped or this thread is asked to
     * stop; a click moves it from ESendFullScreenClkTrack to ESendFullScreenClkThdTrack and on to
     * EIdle, while a close runs ESendFullScreenCloseTrack alone.
     */
    @Override
    public void runTrackLoop(final RequestThread requestThread) {
        while (!this.stopped && !requestThread.stopRequested) {
            switch (this.connectionState) {
                case ESendFullScreenClkTrack: {
                    logger.log("++ onSendFullScreenClkTrack");
                    // Going idle before the network call means a state set by another thread while
                    // the send is in progress can be overwritten by the finally block below.
                    this.setConnectionState(AdTrackState.EIdle);
                    try {
                        final String trackUrl = AdUtils.buildTrackUrl(this.redirectUrl.toString(), "1", ",0,0,0", this.buildMaParams());
                        DataCollector.sendTrack(trackUrl);
                        Log2.log("开始发送全屏点击消息-->1");
                        logger.log(AdUtils.concat(new Object[] { "send ClkTrack to ", trackUrl }));
                    }
                    catch (Exception ex) {
                        final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onSendFullScreenClkTrack, err = ", ex.toString() });
                        logger.log(errorMessage);
                        Log.e("AdSdkError", errorMessage);
                    }
                    finally {
                        // Third-party click tracks follow even if the main click track failed.
                        this.setConnectionState(AdTrackState.ESendFullScreenClkThdTrack);
                        logger.log("-- onSendFullScreenClkTrack");
                    }
                    break;
                }
                case ESendFullScreenClkThdTrack: {
                    this.setConnectionState(AdTrackState.EIdle);
                    // Sends one third-party URL per tick, always the last in the list: with three
                    // URLs they go out on three ticks in reverse list order, and on the fourth
                    // tick the empty list leaves the state at EIdle.
                    final int size = this.thdClickTracks.size();
                    logger.log(AdUtils.concat(new Object[] { "++ onSendFullScreenThdClkTrack, Size of list is ", size }));
                    if (size > 0) {
                        try {
                            final String s = (String)this.thdClickTracks.get(size - 1);
                            this.thdClickTracks.removeLast();
                            DataCollector.sendTrack(s);
                            logger.log(AdUtils.concat(new Object[] { "send FullScreenThdClkTrack to ", s }));
                        }
                        catch (Exception ex2) {
                            final String errorMessage = AdUtils.concat(new Object[] { "Failed to onSendFullScreenThdClkTrack, err = ", ex2.toString() });
                            logger.log(errorMessage);
                            Log.e("AdSdkError", errorMessage);
                        }
                        finally {
                            // Coming back to the same state makes the next tick send the next URL;
                            // a failed URL has already been removed and is not retried.
                            this.setConnectionState(AdTrackState.ESendFullScreenClkThdTrack);
                            logger.log("-- onSendFullScreenThdClkTrack");
                        }
                    }
                    break;
                }
                case ESendFullScreenCloseTrack: {
                    logger.log("++ onSendFullScreenCloseTrack");
                    this.setConnectionState(AdTrackState.EIdle);
                    try {
                        final String trackUrl = AdUtils.buildTrackUrl(this.redirectUrl.toString(), "211", ",0,0,0", this.buildMaParams());
                        DataCollector.sendTrack(trackUrl);
                        Log2.log("开始发送全屏关闭消息-->1");
                        logger.log(AdUtils.concat(new Object[] { "send BtnClkTrack to ", trackUrl }));
                    }
                    catch (Exception ex3) {
                        final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onSendFullScreenCloseTrack, err = ", ex3.toString() });
                        logger.log(errorMessage);
                        Log.e("AdSdkError", errorMessage);
                    }
                    finally {
                        this.setConnectionState(AdTrackState.EIdle);
                        logger.log("-- onSendFullScreenCloseTrack");
                    }
                    // Closing uses up the ad, so the refresh that follows fetches a new one rather
                    // than showing this one again.
                    if (this.adContent != null) {
                        this.adContent.markUsed();
                    }
                    // Message 3 is handled on the handler, which sets adState to ERefreshAd for
                    // the receive loop.
                    this.postMessage(3, "RefreshAd");
                    break;
                }
            }
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex4) {}
        }
    }
    
    @Override
    public void runReceiveLoop(final CallbackThread callbackThread) {
        // Polls adState every 50 ms until stopped; a fetch goes from EReceiveAd through
        // EGetImgMaterial for images, a display goes from ESendFullScreenStartedTrack to
        // ESendFullScreenImpTrack to ESendFullScreenThdImpTrack, and an end goes from
        // ESendFullScreenEndedTrack to ERefreshAd and back to EReceiveAd.
        while (!this.stopped && !callbackThread.stopRequested) {
            switch (this.adState) {
                case ESendFullScreenStartedTrack: {
                    logger.log("++ onSendFullScreenStartedTrack");
                    try {
                        final String trackUrl = AdUtils.buildTrackUrl(this.redirectUrl.toString(), "210", ",0,0,0", this.buildMaParams());
                        DataCollector.sendTrack(trackUrl);
                        Log2.log("开始发送全屏展示消息-->210");
                        logger.log(AdUtils.concat(new Object[] { "send FullScreenStartedTrack to ", trackUrl }));
                    }
                    catch (Exception ex) {
                        final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onSendFullScreenStartedTrack, err = ", ex.toString() });
                        logger.log(errorMessage);
                        Log.e("AdSdkError", errorMessage);
                    }
                    finally {
                        // The impression track follows even if the start track failed.
                        this.setAdState(AdReceiveState.ESendFullScreenImpTrack);
                        logger.log("-- onSendFullScreenStartedTrack");
                    }
                    break;
                }
                case ESendFullScreenImpTrack: {
                    logger.log("++ onSendFullScreenImpTrack");
                    try {
                        final String trackUrl = AdUtils.buildTrackUrl(this.redirectUrl.toString(), "2", ",0,0,0", this.buildMaParams());
                        DataCollector.sendTrack(trackUrl);
                        logger.log(AdUtils.concat(new Object[] { "send FullScreenImpTrack to ", trackUrl }));
                        Log2.log("开始发送全屏印象消息-->2");
                    }
                    catch (Exception ex2) {
                        final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onSendFullScreenImpTrack, err = ", ex2.toString() });
                        logger.log(errorMessage);
                        Log.e("AdSdkError", errorMessage);
                    }
                    finally {
                        this.setAdState(AdReceiveState.ESendFullScreenThdImpTrack);
                        logger.log("-- onSendFullScreenImpTrack");
                    }
                    break;
                }
                case ESendFullScreenThdImpTrack: {
                    // Drained the same way as the third-party click tracks: one URL from the end
                    // of the list per tick, then EIdle once the list is empty.
                    this.setAdState(AdReceiveState.EIdle);
                    final int size = this.thdImpTracks.size();
                    logger.log(AdUtils.concat(new Object[] { "++ onSendFullScreenThdImpTrack, Size of list is ", size }));
                    if (size > 0) {
                        try {
                            final String s = (String)this.thdImpTracks.get(size - 1);
                            this.thdImpTracks.removeLast();
                            DataCollector.sendTrack(s);
                            logger.log(AdUtils.concat(new Object[] { "send FullScreenThdImpTrack to ", s }));
                        }
                        catch (Exception ex3) {
                            final String errorMessage = AdUtils.concat(new Object[] { "Failed to onSendFullScreenThdImpTrack, err = ", ex3.toString() });
                            logger.log(errorMessage);
                            Log.e("AdSdkError", errorMessage);
                        }
                        finally {
                            this.setAdState(AdReceiveState.ESendFullScreenThdImpTrack);
                        }
                    }
                    logger.log("-- onSendFullScreenThdImpTrack");
                    break;
                }
                case ESendFullScreenEndedTrack: {
                    logger.log("++ onSendFullScreenEndedTrack");
                    // The ad is marked used and a refresh is posted below whether or not this
                    // track was sent.
                    this.setAdState(AdReceiveState.EIdle);
                    try {
                        final String trackUrl = AdUtils.buildTrackUrl(this.redirectUrl.toString(), "212", ",0,0,0", this.buildMaParams());
                        DataCollector.sendTrack(trackUrl);
                        Log2.log("开始发送全屏结束消息-->212");
                        logger.log(AdUtils.concat(new Object[] { "send FullScreenEndedTrack to ", trackUrl }));
                    }
                    catch (Exception ex4) {
                        final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onSendFullScreenEndedTrack, err = ", ex4.toString() });
                        logger.log(errorMessage);
                        Log.e("AdSdkError", errorMessage);
                    }
                    finally {
                        logger.log("-- onSendFullScreenEndedTrack");
                    }
                    if (this.adContent != null) {
                        this.adContent.markUsed();
                    }
                    this.postMessage(3, "RefreshAd");
                    break;
                }
                case ERefreshAd: {
                    // stop() is called first, but the sleep and the move to EReceiveAd below still
                    // run.
                    if (this.refreshPaused) {
                        this.stop();
                    }
                    logger.log("++ onRefreshAd");
                    try {
                        // The wait is refreshInterval times 1000 ms: 1000 ms after a success,
                        // 30000 ms after a failure.
                        Thread.sleep(this.refreshInterval * 1000);
                    }
                    catch (InterruptedException ex5) {}
                    finally {
                        // Set in finally so an interrupted sleep still leads to the next fetch.
                        this.setAdState(AdReceiveState.EReceiveAd);
                    }
                    logger.log("-- onRefreshAd");
                    break;
                }
                case EReceiveAd: {
                    logger.log("++ onReceiveFullScreenAd");
                    // Fetches only when there is no usable ad; otherwise the state is left as it
                    // is and this case runs again on each tick.
                    if (this.adContent == null || this.adContent.isUsed() || this.adContent.getUrl().length() <= 0) {
                        this.setAdState(AdReceiveState.EIdle);
                        InputStream responseStream = null;
                        try {
                            // With a configured server, the raw request is posted to
                            // AdConfig.adServerUrl, and if no raw request can be built no request
                            // is sent; otherwise the request built by buildRequestUrl goes to the
                            // fixed address.
                            if (IxriLixSettings.useConfiguredServer()) {
                                final String buildRequestUrlRaw = this.buildRequestUrlRaw();
                                if (buildRequestUrlRaw != null) {
                                    logger.log(AdUtils.concat(new Object[] { "AdserverUrl:", buildRequestUrlRaw }));
                                    final String serverUrl = AdConfig.adServerUrl;
                                    this.spaceParams.toString();
                                    responseStream = DataCollector.postRequest(serverUrl, buildRequestUrlRaw);
                                }
                            }
                            else {
                                final String buildRequestUrl = this.buildRequestUrl();
                                logger.log(AdUtils.concat(new Object[] { "AdserverUrl:", buildRequestUrl }));
                                this.spaceParams.toString();
                                responseStream = DataCollector.postRequest("http://adserver.example/a.htm", buildRequestUrl);
                            }
                            this.parseResponse(responseStream);
                            // adContent is replaced only when the response gave a non-empty image
                            // URL.
                            if (this.imageUrl.length() > 0) {
                                (this.adContent = new TextBufferHolder(this)).setUrl(this.imageUrl);
                            }
                            // Image ads reload the cache index from disk before the download step,
                            // so an image fetched in an earlier session can be reused without
                            // downloading it again.
                            if (AdType.EAdJPG == this.adType || AdType.EAdPNG == this.adType || AdType.EAdGIF == this.adType) {
                                logger.log("loadLocalFullScreenImgList");
                                InputStreamReader inputStreamReader = null;
                                FileInputStream openFileInput = null;
                                try {
                                    final File streamPath = this.context.getFileStreamPath("ixrilixFSImgs.fc");
                                    // The buffer is sized from the file length in bytes; split on
                                    // newlines drops the empty string after the last line.
                                    final char[] cbuf = new char[(int)streamPath.length()];
                                    openFileInput = this.context.openFileInput("ixrilixFSImgs.fc");
                                    inputStreamReader = new InputStreamReader(openFileInput);
                                    inputStreamReader.read(cbuf);
                                    // The map is cleared only after the file has been opened and
                                    // read, so a missing index file leaves the current entries in
                                    // place.
                                    final String[] split = new String(cbuf).split("\n");
                                    this.cachedImgPaths.clear();
                                    for (int length = split.length, i = 0; i < length; ++i) {
                                        // A line without "|||" makes substring throw, which ends
                                        // the load in the catch below and keeps only the entries
                                        // read before that line.
                                        final int index = split[i].indexOf("|||");
                                        final String substring = split[i].substring(0, index);
                                        final String substring2 = split[i].substring(index + 3);
                                        final File file = new File(substring2);
                                        // An entry is kept only if its file still exists and
                                        // isExpired accepts the name, which is the timestamped
                                        // name built at download.
                                        if (file.exists() && !AdUtils.isExpired(file.getName())) {
                                            this.cachedImgPaths.put(substring, substring2);
                                        }
                                    }
                                }
                                catch (Exception ex6) {
                                    logger.log(AdUtils.concat(new Object[] { "Exceptions in loadLocalFullScreenImgList , err = ", ex6.toString() }));
                                }
                                finally {
                                    try {
                                        if (inputStreamReader != null) {
                                            inputStreamReader.close();
                                        }
                                        if (openFileInput != null) {
                                            openFileInput.close();
                                        }
                                        // Runs even when the load failed, deleting every cached
                                        // file that is not in the map at this point.
                                        this.cleanUnusedImgFiles();
                                    }
                                    catch (IOException ex7) {
                                        logger.log(AdUtils.concat(new Object[] { "Exceptions in loadLocalBannerImgList , err = ", ex7.toString() }));
                                    }
                                }
                                // The download step runs on the next tick of this loop.
                                this.setAdState(AdReceiveState.EGetImgMaterial);
                            }
                            else {
                                // Types other than image and HTML5 are turned into an exception,
                                // so the catch below posts failure message 18.
                                if (AdType.EAdHTML5 != this.adType && AdType.EAdIHTML5 != this.adType) {
                                    throw new XmlPullParserException("Invalidate mAdModel，可能因为不在广告定向区域，所以FullScreen广告位上现在没有可供展示的广告");
                                }
                                final String string = this.imageUrl.toString();
                                if (string == null || string.equals("")) {
                                    Log2.log("webView url is null");
                                    this.postMessage(18, "url is null");
                                }
                                else {
                                    try {
                                        final URL url = new URL(string);
                                        final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                                        // getResponseCode sends the request and waits for the
                                        // reply; only status 200 counts as a valid page, and the
                                        // URL object itself becomes the data of message 19.
                                        final int responseCode = connection.getResponseCode();
                                        connection.disconnect();
                                        if (responseCode != 200) {
                                            Log2.log("webView url is error");
                                            this.postMessage(18, "url is wrong");
                                        }
                                        else {
                                            this.postMessage(19, url);
                                        }
                                    }
                                    catch (Exception ex8) {
                                        this.postMessage(18, "url is wrong");
                                    }
                                }
                            }
                            // The tracking lists are filled even when the HTML5 check above posted
                            // a failure.
                            AdUtils.splitUrls(this.clickTrackUrl.toString(), this.thdClickTracks);
                            AdUtils.splitUrls(this.impressionUrl.toString(), this.thdImpTracks);
                            // The next refresh after this fetch waits 1 s, and the next display
                            // sends the start and impression tracks again.
                            this.refreshInterval = 1;
                            this.impressionSent = false;
                        }
                        catch (Exception ex9) {
                            final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onReceiveFullScreenAd, err = ", ex9.toString() });
                            this.postMessage(18, errorMessage);
                            logger.log(errorMessage);
                            Log.e("AdSdkError", errorMessage);
                        }
                        finally {
                            DataCollector.closeStream(responseStream);
                            logger.log("-- onReceiveFullScreenAd");
                        }
                    }
                    break;
                }
                case EGetImgMaterial: {
                    this.downloadFullScreenImg();
                    break;
                }
            }
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex10) {}
        }
    }
    
    /**
     * Shows the current ad, or fetches one first when none is usable; a non-null argument is
     * stored under a fresh UUID that either loadAdWithArg or the activity, through the "ArgName"
     * extra, uses to find it.
     */
    public final void showFullScreenAd(final Object o) {
        if (this.logger != null) {
            this.logger.log(AdUtils.concat(new Object[] { "++ showFullScreenAd arg =", (o == null) ? "" : o }));
        }
        final String string = UUID.randomUUID().toString();
        if (o != null) {
            this.pendingArgs.put(string, o);
        }
        try {
            // The same test as EReceiveAd uses; loadAdWithArg removes the stored argument under
            // this key.
            if (this.adContent == null || this.adContent.isUsed() || this.adContent.getUrl().toString().length() <= 0) {
                this.loadAdWithArg(this.context, string);
            }
            else if (this.adType == AdType.EAdHTML5 || this.adType == AdType.EAdIHTML5) {
                final Intent intent = new Intent();
                // NEW_TASK is needed because the stored context may not be an Activity; both
                // branches build the same intent, carrying the argument key and the ad type
                // string.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArgName", string);
                intent.putExtra("mAdType", this.type.toString());
                intent.setClass(this.context, FullScreenAdActivity.class);
                this.context.startActivity(intent);
            }
            else {
                final Intent intent2 = new Intent();
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("ArgName", string);
                intent2.putExtra("mAdType", this.type.toString());
                intent2.setClass(this.context, FullScreenAdActivity.class);
                this.context.startActivity(intent2);
            }
        }
        catch (Exception ex) {
            final String errorMessage = AdUtils.concat(new Object[] { "Exceptions in onReceiveFullScreenAd, err = ", ex.toString() });
            this.postMessage(18, errorMessage);
            this.logger.log(errorMessage);
            Log.e("AdSdkError", errorMessage);
        }
        if (this.logger != null) {
            this.logger.log(AdUtils.concat(new Object[] { "-- showFullScreenAd arg =", (o == null) ? "" : o }));
        }
    }
    
    /**
     * start() is called in both cases; pausing only takes effect at the next ERefreshAd, which
     * then calls stop().
     */
    public final void setRefreshPaused(final boolean refreshPaused) {
        this.refreshPaused = refreshPaused;
        this.start();
    }
    
    /**
     * The receive loop sends the end track, marks the ad used and posts a refresh.
     */
    public final void onFullScreenAdEnded() {
        logger.log("++ onFullScreenAdEnded");
        this.setAdState(AdReceiveState.ESendFullScreenEndedTrack);
        logger.log("-- onFullScreenAdEnded");
    }
    
    /**
     * Uses the track loop's state, not adState, so closing does not interrupt a receive-side step
     * in progress.
     */
    public final void onClickCloseButton() {
        logger.log("++ onClickCloseButton");
        this.setConnectionState(AdTrackState.ESendFullScreenCloseTrack);
        logger.log("-- onClickCloseButton");
    }
    
    /**
     * Parses refreshTime as an int: "5" gives 5, while an empty or non-numeric value gives 0.
     */
    public final int getAdIndex() {
        int intValue;
        try {
            intValue = (int)Integer.valueOf(this.refreshTime.toString());
        }
        catch (Exception ex) {
            intValue = 0;
        }
        return intValue;
    }
    
    /**
     * Replaces, rather than appends to, the buffer so repeated calls do not grow it.
     */
    @Override
    protected void updateSpaceParams() {
        this.spaceParams.setLength(0);
        this.spaceParams.append(IxriLixSettings.getFullScreenAdSpaceParams());
    }
    
    /**
     * Frequency data for this slot is read from its own file, apart from other ad types.
     */
    @Override
    protected String getFcParams() {
        return this.readFcFile("ixrilixFSFC.fc");
    }
    
    @Override
    public void onAdDisplayed() {
        this.postMessage(17, "Displayd FullScreen Ad");
    }
    
    /**
     * Opens the click URL first, then sets the click track state, so the track loop sends the
     * click and third-party click tracks afterwards.
     */
    @Override
    public void onAdClicked() {
        logger.log("++ onClickFullScreenAd");
        logger.log("++ open " + this.clickUrl + " with browser");
        IxriLixManager.getInstance().openBrowser(this.clickUrl.toString());
        logger.log("-- open browser");
        this.setConnectionState(AdTrackState.ESendFullScreenClkTrack);
        logger.log("-- onClickFullScreenAd");
    }
    
    /**
     * Runs on the handler thread and maps each message code to a listener call plus a state
     * change; a listener exception is logged so the state change still happens.
     */
    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {
            case 18: {
                if (this.listener != null) {
                    try {
                        this.listener.onFailedToReceiveFullScreenAd();
                    }
                    catch (Exception ex) {
                        this.logger.log(ex.toString());
                    }
                }
                // With no break here, a failure falls through to case 3 and schedules a refresh
                // after 30 s, so 30000 ms in ERefreshAd.
                this.adReady = false;
                this.refreshInterval = 30;
                // a failed receive also schedules a refresh
            }
            case 3: {
                this.setAdState(AdReceiveState.ERefreshAd);
                break;
            }
            case 17: {
                if (this.listener != null) {
                    try {
                        this.listener.onDisplayFullScreenAd();
                    }
                    catch (Exception ex2) {
                        this.logger.log(ex2.toString());
                    }
                }
                // The first display after a receive starts the start, impression and third-party
                // chain; later displays only notify the listener.
                if (!this.impressionSent) {
                    this.setAdState(AdReceiveState.ESendFullScreenStartedTrack);
                }
                this.impressionSent = true;
                break;
            }
            case 19: {
                if (this.listener != null) {
                    try {
                        this.listener.onReceiveFullScreenAd();
                    }
                    catch (Exception ex3) {
                        this.logger.log(ex3.toString());
                    }
                    break;
                }
                break;
            }
        }
        // Removes any queued messages with the same code, so several posts of one code before it
        // is handled trigger a single handling.
        if (message != null) {
            this.handler.removeMessages(message.what);
        }
        return true;
    }
}
