/*
 * Runs a singleton video ad cycle on two polling loops that share state with a message handler.
 * runReceiveLoop steps through adState: it fetches and parses an ad, keeps the video URL in a
 * holder, starts a local download when needed and fills the per-event tracking lists. onDisplayAd
 * and onPlayEnded then move it on to send the start and end impression tracks. runTrackLoop steps
 * through connectionState to send click and close tracks after onVideoClicked or onVideoClosed.
 * handleMessage turns posted message codes into listener calls and state changes, so a drained end
 * or close list posts code 3 to start the next refresh; downloaded videos are kept as URL-to-path
 * lines in a private file, and cache files not listed there are deleted.
 */
package com.ixrilix.android.ads.banner;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ixrilix.android.ads.IxriLixManager;
import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdListener2;
import com.ixrilix.android.ads.AdReceiveState;
import com.ixrilix.android.ads.AdTaskRunner;
import com.ixrilix.android.ads.AdTrackState;
import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.DataCollector;
import com.ixrilix.android.ads.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class VideoAdController extends AdRequestController {

    /**
     * Single shared controller, created by the first getInstance(Context, AdListener2) call and
     * null before it.
     */
    private static VideoAdController instance;
    /**
     * Objects keyed by request key; requestAd hands each one out once and then removes it.
     */
    private HashMap pendingAdMap = new HashMap();
    /**
     * Per-event third-party tracking URLs, filled by AdUtils.splitUrls after an ad arrives and
     * sent one per loop pass from the tail, so each list goes out in reverse order.
     */
    private LinkedList videoStartedThdTracks = new LinkedList();
    private LinkedList videoEndedThdTracks = new LinkedList();
    private LinkedList videoCloseThdTracks = new LinkedList();
    /**
     * Holds the current video URL; once it is marked used, or its URL is empty, EReceiveAd may
     * fetch the next ad.
     */
    private AltTextBufferHolder videoCache;

    /**
     * Seconds that ERefreshAd sleeps before the next fetch: 1 after an ad with a video, 30 after a
     * failed fetch (message 16).
     */
    private int refreshInterval;
    private boolean refreshPending;
    /**
     * Maps video URL to local file path, read from and written to the list file; its values decide
     * which cache files deleteUnusedFiles keeps.
     */
    private HashMap localVideoMap = new HashMap();
    private boolean videoPlaying;
    AdListener2 adListener;

    /**
     * Reached only through getInstance; refreshPending starts true, so ERefreshAd does not call
     * stop().
     */
    protected VideoAdController(Context context)
    {
    	super(context);
    	refreshPending = true;
    }

    /** The video controller of the app; the caller's listener shows the ads it asks for with requestAd. */
    public static VideoAdController getInstance(Context context, AdListener2 listener)
    {
        // The context is used only on the first call; later calls keep the first controller and
        // only replace the listener, so the last caller's listener wins.
        if (instance == null)
            instance = new VideoAdController(context);
        instance.adListener = listener;
        return instance;
    }
    
    /**
     * Returns null until the two-argument getInstance has run.
     */
    public static VideoAdController getInstance()
    {
        return instance;
    }

    private void deleteUnusedFiles()
    {
        File file = new File(AdConfig.cacheDir);
        if (file.exists())
        {
            File afile[] = file.listFiles();
            int i = afile.length;
            for (int j = 0; j < i; j++)
            {
                File file1 = afile[j];
                // A file is kept only if its absolute path equals a stored path exactly; any other
                // spelling of the same path is deleted.
                if (!localVideoMap.containsValue(file1.getAbsolutePath()))
                    file1.delete();
            }

        }
    }

    public final void requestAd(Context context, String key)
    {
        Object obj = null;
        // The pending object is taken out, so a second request with the same key gets null.
        if(pendingAdMap.containsKey(key))
        {
            obj = pendingAdMap.get(key);
            pendingAdMap.remove(key);
        }
        // With no listener nothing is run, though the pending object for the key has already been
        // removed.
        if(adListener != null) {
        	AdTaskRunner.run(new DeferredWaitCallback(this), new AdDialogCallback(this, context, obj));
        }
    }

    @Override
    public void runTrackLoop(RequestThread requestThread) {
        do{
            if (stopped || requestThread.stopRequested)
            {
                return;
            }
            switch(connectionState)
            {

            // Sends one click track per pass and restores this state in finally, even after a
            // failed send, so the list drains; with two URLs, pass one sends the second, pass two
            // the first, and pass three finds the list empty and leaves EIdle.
            case ESendVideoThdClkTrack:
                String s;
                int i;
                setConnectionState(AdTrackState.EIdle);
                i = thdClickTracks.size();
                logger.log(AdUtils.concat(new Object[] {
                    "++ onSendVideoThdClkTrack, Size of list is ", Integer.valueOf(i)
                }));
                // This break comes before the try, so the finally below does not run and the state
                // stays EIdle.
                if(i <= 0)
                    break;
                try
                {
                    s = (String)thdClickTracks.get(i-1);
                    thdClickTracks.removeLast();
                    DataCollector.sendTrack(s);
                    logger.log(AdUtils.concat(new Object[] {
                        "send VideoThdClkTrack to ", s
                    }));
                }
                catch(Exception exception)
                {
                    s = AdUtils.concat(new Object[] {
                        "Failed to onSendVideoThdClkTrack, err = ", exception.toString()
                    });
                    logger.log(s);
                    Log.e("IxriLixError", s);
                }
                finally
                {
                    setConnectionState(AdTrackState.ESendVideoThdClkTrack);
                    logger.log("-- onSendVideoThdClkTrack");
                }
                break;

            // Sends the controller's own close track, then always moves on to the third-party
            // close list, whether or not this send failed.
            case ESendVideoCloseClkTrack:
            	String s1;
                logger.log("++ onSendVideoCloseClkTrack");
                setConnectionState(AdTrackState.EIdle);
                try
                {
                    // The close URL is redirectUrl followed by "209", ",0,0,0" and
                    // buildMaParams(); unlike the start and end tracks, it carries no timestamp.
                    s1 = AdUtils.concat(new Object[] {
                        redirectUrl.toString(), "209", ",0,0,0", buildMaParams()
                    });
                    DataCollector.sendTrack(s1);
                    Log2.log("\u5F00\u59CB\u53D1\u9001\u89C6\u9891\u5173\u95ED\u6D88\u606F-->209");
                    logger.log(AdUtils.concat(new Object[] {
                        "send VideoCloseClkTrack to ", s1
                    }));
                }
                catch(Exception exception2)
                {
                    s1 = AdUtils.concat(new Object[] {
                        "Exceptions in onSendVideoCloseClkTrack, err = ", exception2.toString()
                    });
                    logger.log(s1);
                    Log.e("IxriLixError", s1);
                }
                finally
                {
                    setConnectionState(AdTrackState.ESendVideoCloseThdClkTrack);
                    logger.log("-- onSendVideoCloseClkTrack");
                }
                break;
            
            case ESendVideoCloseThdClkTrack:
                String s2;
                int k;
                setConnectionState(AdTrackState.EIdle);
                k = videoCloseThdTracks.size();
                logger.log(AdUtils.concat(new Object[] {
                    "++ onSendVideoCloseThdClkTrack, Size of list is ", Integer.valueOf(k)
                }));
                // When the list is empty, the state stays EIdle, and message 3 makes handleMessage
                // set ERefreshAd on the receive loop.
                if(k > 0)
                {
                    try
                    {
                        s2 = (String)videoCloseThdTracks.get(k - 1);
                        videoCloseThdTracks.removeLast();
                        DataCollector.sendTrack(s2);
                        logger.log(AdUtils.concat(new Object[] {
                            "send VideoCloseThdClkTrack to ", s2
                        }));
                    }
                    catch(Exception exception5)
                    {
                        s2 = AdUtils.concat(new Object[] {
                            "Failed to SendVideoCloseThdClkTrack, err = ", exception5.toString()
                        });
                        logger.log(s2);
                        Log.e("IxriLixError", s2);
                    }
                    finally
                    {
                        setConnectionState(AdTrackState.ESendVideoCloseThdClkTrack);
                        logger.log("-- onSendVideoCloseThdClkTrack");
                    }
                } else
                {
                    postMessage(3, "RefreshAd");
                }
                // Marking the holder used lets the next EReceiveAd fetch a new ad instead of
                // waiting on this one.
                if(k == 0)
                    videoCache.markUsed();
                break;

            }
            // An interrupt only cuts the pause short; the loop goes on until stopped.
            try
            {
                Thread.sleep(50L);
            }
            catch(InterruptedException interruptedexception) { }
        } while(true);
    }

    @Override
    public void runReceiveLoop(CallbackThread thread) {
    	String s;
    	Object obj = null;
        // Runs on the receive thread until stopped or the thread is asked to stop; one state
        // step per 50 ms pass.
        while(!stopped && !thread.stopRequested) {
        switch (adState) {
        case EReceiveAd:
            // A new ad is fetched only when no cached video is held, or the holder marks it used or holds
            // an empty URL; otherwise EReceiveAd stays set and the loop just waits.
            if(videoCache == null || videoCache.isUsed() || videoCache.getUrl().length() <= 0) {
                logger.log("++ onReceiveAd");
                setAdState(AdReceiveState.EIdle);
                obj = null;
                try
                {
                	// Either builds the request for the fixed endpoint or, when a configured
                	// server is used, posts to AdConfig.adServerUrl; a null raw request leaves obj
                	// null for parseResponse.
                	if(!IxriLixSettings.useConfiguredServer())
                	{
                    	s = buildRequestUrl();
                        logger.log(AdUtils.concat(new Object[] {
                            "AdserverUrl:", s
                        }));
                        spaceParams.toString();
                        obj = DataCollector.postRequest("http://ads.example/a.htm", s);
                	}else
                    {
                        s = buildRequestUrlRaw();
                        if(s != null) {
                            logger.log(AdUtils.concat(new Object[] {
                                "AdserverUrl:", s
                            }));
                            spaceParams.toString();
							obj = DataCollector.postRequest(AdConfig.adServerUrl, s);
                        } else {
                            obj = null;
                        }
                    }
                    parseResponse(((InputStream) (obj)));
                    // After a successful parse with a video, adState stays EIdle, so the loop
                    // idles until onDisplayAd, a failed play or a posted message moves it on.
                    if(videoUrl.length() > 0)
                    {
                        videoCache = new AltTextBufferHolder(this);
                        videoCache.setUrl(videoUrl);
                        loadLocalVideoList();
                        // Downloads only when the video is not already stored locally and
                        // AdUtils.canPreDownload(context) holds; a stored copy is reused.
                        if(!localVideoMap.containsKey(videoUrl.toString()) && AdUtils.canPreDownload(context))
                            (new VideoDownloadThread(this, videoCache.getUrl().toString())).start();
                        // Message 20 is posted to tell the listener a video ad is ready, before
                        // the tracking lists below are filled.
                        postMessage(20, "ReceivedVideo");
                        // Each tracking list is filled from its field: the click, started, ended
                        // and close tracks.
                        AdUtils.splitUrls(clickTrackUrl.toString(), thdClickTracks);
                        AdUtils.splitUrls(startedTrackUrl.toString(), videoStartedThdTracks);
                        AdUtils.splitUrls(endedTrackUrl.toString(), videoEndedThdTracks);
                        AdUtils.splitUrls(closeTrackUrl.toString(), videoCloseThdTracks);
                        refreshInterval = 1;
                    } else
                    {
                        // A response without a video counts as a failed receive: message 16
                        // reports it and sets the 30 s retry, and ERefreshAd is also set here at
                        // once.
                        postMessage(16, "");
                        setAdState(AdReceiveState.ERefreshAd);
                    }
                }
                catch(Exception exception1)
                {
                    s = AdUtils.concat(new Object[] {
                        "Exceptions in onReceiveAd, err = ", exception1.toString()
                    });
                    // Any failure while requesting or parsing posts message 16, so the next try
                    // follows the 30 s refresh; adState stays EIdle until that message is handled.
                    postMessage(16, s);
                    logger.log(s);
                    Log.e("IxriLixError", s);
                }
                finally
                {
                    // Runs on every path, so the response stream from either branch is closed.
                    DataCollector.closeStream(((InputStream) (obj)));
                    logger.log("-- onReceiveAd");
                }
            	break;
            } else
            {
                break;
            }

        // Waits refreshInterval seconds, e.g. 1000 * 30 = 30000 ms after a failed fetch, then
        // returns to EReceiveAd; an interrupt ends the wait early but still sets EReceiveAd.
        case ERefreshAd:
            if(!refreshPending)
                stop();
            logger.log("++ onRefreshAd");
            try
            {
                Thread.sleep(1000 * refreshInterval);
            }
            catch(InterruptedException interruptedexception) { }
            finally
            {
                setAdState(AdReceiveState.EReceiveAd);
            }
            logger.log("-- onRefreshAd");
            break;

        // Sends the controller's own start impression with a yyyyMMddHHmmss timestamp, then always
        // moves to the third-party start list, even if this send failed.
        case ESendVideoStartedImpTrack:
            logger.log("++ onSendVideoStartedImpTrack");
            try
            {
                s = AdUtils.concat(new Object[] {
                    redirectUrl.toString(), "207", ",0,0,0", buildMaParams(), "&tm=", AdUtils.formatDate("yyyyMMddHHmmss")
                });
                DataCollector.sendTrack(s);
                Log2.log("\u5F00\u59CB\u53D1\u9001\u89C6\u9891\u5F00\u59CB\u6D88\u606F-->207");
                logger.log(AdUtils.concat(new Object[] {
                    "send VideoStartedImpTrack to ", s
                }));
            }
            catch(Exception exception3)
            {
                s = AdUtils.concat(new Object[] {
                    "Exceptions in onSendVideoStartedImpTrack, err = ", exception3.toString()
                });
                logger.log(s);
                Log.e("IxriLixError", s);
            }
            finally
            {
                setAdState(AdReceiveState.ESendVideoStartedThdImpTrack);
                logger.log("-- onSendVideoStartedImpTrack");
            }
            break;

        // Drains videoStartedThdTracks one URL per pass from the tail; unlike the end list, an
        // empty list just leaves EIdle and posts nothing.
        case ESendVideoStartedThdImpTrack:
            setAdState(AdReceiveState.EIdle);
            int j = videoStartedThdTracks.size();
            logger.log(AdUtils.concat(new Object[] {
                "++ onSendVideoStartedThdImpTrack, Size of list is ", Integer.valueOf(j)
            }));
            if(j > 0)
            {
                try
                {
                    String s3 = (String)videoStartedThdTracks.get(j - 1);
                    videoStartedThdTracks.removeLast();
                    DataCollector.sendTrack(s3);
                    logger.log(AdUtils.concat(new Object[] {
                        "send VideoStartedThdImpTrack to ", s3
                    }));
                }
                catch(Exception exception4)
                {
                    String s2 = AdUtils.concat(new Object[] {
                        "Failed to onSendVideoStartedThdImpTrack, err = ", exception4.toString()
                    });
                    logger.log(s2);
                    Log.e("IxriLixError", s2);
                }
                finally
                {
                    setAdState(AdReceiveState.ESendVideoStartedThdImpTrack);
                }
            }
            logger.log("-- onSendVideoStartedThdImpTrack");
            break;

        // Entered through message 9 from onPlayEnded; sends the controller's own end impression,
        // then moves to the third-party end list.
        case ESendVideoEndedImpTrack:
            logger.log("++ onSendVideoEndedImpTrack");
            try
            {
                s = AdUtils.concat(new Object[] {
                    redirectUrl.toString(), "208", ",0,0,0", buildMaParams(), "&tm=", AdUtils.formatDate("yyyyMMddHHmmss")
                });
                DataCollector.sendTrack(s);
                Log2.log("\u5F00\u59CB\u53D1\u9001\u89C6\u9891\u7ED3\u675F\u6D88\u606F-->208");
                logger.log(AdUtils.concat(new Object[] {
                    "send VideoEndedImpTrack to ", s
                }));
            }
            catch(Exception exception5)
            {
                s = AdUtils.concat(new Object[] {
                    "Exceptions in onSendVideoEndedImpTrack, err = ", exception5.toString()
                });
                logger.log(s);
                Log.e("IxriLixError", s);
            }
            finally
            {
                setAdState(AdReceiveState.ESendVideoEndedThdImpTrack);
                logger.log("-- onSendVideoEndedImpTrack");
            }
            break;

        // Drains the end list like the start list, but once it is empty it posts message 3 and
        // marks the video used, which leads to a fetch of the next ad after refreshInterval
        // seconds.
        case ESendVideoEndedThdImpTrack:
            setAdState(AdReceiveState.EIdle);
            int i = videoEndedThdTracks.size();
            logger.log(AdUtils.concat(new Object[] {
                "++ onSendVideoEndedThdImpTrack, Size of list is ", Integer.valueOf(i)
            }));
            if(i > 0)
            {
                try
                {
                    String s4 = (String)videoEndedThdTracks.get(i - 1);
                    videoEndedThdTracks.removeLast();
                    DataCollector.sendTrack(s4);
                    logger.log(AdUtils.concat(new Object[] {
                        "send VideoEndedThdImpTrack to ", s4
                    }));
                }
                catch(Exception exception6)
                {
                    String s5 = AdUtils.concat(new Object[] {
                        "Failed to onSendVideoEndedThdImpTrack, err = ", exception6.toString()
                    });
                    logger.log(s5);
                    Log.e("IxriLixError", s5);
                }
                finally
                {
                    setAdState(AdReceiveState.ESendVideoEndedThdImpTrack);
                }
            } else
            {
                postMessage(3, "RefreshAd");
            }
            if(i == 0)
                videoCache.markUsed();
            logger.log("-- onSendVideoEndedThdImpTrack");
            break;
        }
        
        try	{
            Thread.sleep(50L);
        }
        catch(InterruptedException interruptedexception1) { }
        }
    }

    /**
     * Called when the ad is shown: message 7 asks the listener to play on the handler's thread,
     * and the receive loop begins the start impression tracks.
     */
    public final void onDisplayAd()
    {
        logger.log(AdUtils.concat(new Object[] {
            "++ onDisplayAd, mAdModel = ", adType
        }));
        postMessage(7, "PlayVideo");
        setAdState(AdReceiveState.ESendVideoStartedImpTrack);
        logger.log("-- onDisplayAd");
    }

    /**
     * Message 8 notifies the listener, marks the video used and sets ERefreshAd so that a new ad
     * is fetched.
     */
    public final void onPlayFailed()
    {
        postMessage(8, "FailedToPlayVideo");
    }

    /**
     * Message 9 moves the receive loop on to the end impression tracks.
     */
    public final void onPlayEnded()
    {
        postMessage(9, "VideoPlayEnded");
    }

    // Each line of the list file is "<video url>|||<local file path>".
    private void loadLocalVideoList()
    {
        logger.log("loadLocalVideoList");
        FileInputStream fileinputstream = null;
        InputStreamReader inputstreamreader = null;
        try
        {
            // If the file is missing, openFileInput throws before the clear below, so
            // localVideoMap keeps its earlier entries.
            File file = context.getFileStreamPath("ixrilixVideos.fc");
            char[] ach = new char[(int)file.length()];
            fileinputstream = context.openFileInput("ixrilixVideos.fc");
            inputstreamreader = new InputStreamReader(fileinputstream);
            inputstreamreader.read(ach);
            String content = new String(ach);
            localVideoMap.clear();
            // split drops the trailing empty string left by the last newline that
            // saveLocalVideoList writes, but an empty file still yields one empty line.
            String lines[] = content.split("\n");
            int i = lines.length;
            for(int j = 0; j < i; j++)
            {
                String line = lines[j];
                // A line without the separator gives -1 here, so substring throws and the catch
                // ends the load with only the earlier lines kept.
                int k = line.indexOf("|||");
                String url = line.substring(0, k);
                String path = line.substring(k + 3);
                File file1 = new File(path);
                // Entries whose file is gone, or whose name AdUtils.isExpired reports as expired,
                // are dropped, so deleteUnusedFiles then removes the expired file.
                if(file1.exists() && !AdUtils.isExpired(file1.getName()))
                    localVideoMap.put(url, path);
            }

        }
        catch(Exception exception)
        {
            logger.log(AdUtils.concat(new Object[] {
                "Exceptions in loadLocalVideoList 1, err = ", exception.toString()
            }));
        }
        finally
        {
            try
            {
                if(inputstreamreader != null)
                    inputstreamreader.close();
                if(fileinputstream != null)
                    fileinputstream.close();
                // Runs in finally, so even after a failed load every file under AdConfig.cacheDir not
                // listed in localVideoMap is deleted; an empty map removes all of them.
                deleteUnusedFiles();
            }
            catch(IOException ioexception)
            {
                logger.log(AdUtils.concat(new Object[] {
                    "Exceptions in loadLocalVideoList 2, err = ", ioexception.toString()
                }));
            }
        }
    }

    /**
     * Rewrites the whole list file in private mode, one url|||path line per map entry in HashMap
     * order; write errors are logged and close errors ignored.
     */
    private void saveLocalVideoList()
    {
        logger.log("saveLocalVideoList");
        FileOutputStream outputstream = null;
        OutputStreamWriter outputstreamwriter = null;
        try
        {
            outputstream = context.openFileOutput("ixrilixVideos.fc", Context.MODE_PRIVATE);
            outputstreamwriter = new OutputStreamWriter(outputstream);
            for(String s : (Set<String>) localVideoMap.keySet())
            {
                outputstreamwriter.write(s);
                outputstreamwriter.write("|||");
                outputstreamwriter.write((String)localVideoMap.get(s));
                outputstreamwriter.write("\n");
            }

            outputstreamwriter.flush();
        }
        catch(Exception exception)
        {
            logger.log(AdUtils.concat(new Object[] {
                "Exceptions in saveLocalVideoList, err = ", exception.toString()
            }));
        }
        finally
        {
            try
            {
                if(outputstreamwriter != null)
                    outputstreamwriter.close();
                if(outputstream != null)
                    outputstream.close();
            }
            catch(IOException ioexception) { }
        }
    }

    @Override
    protected void updateSpaceParams()
    {
        // Clears the buffer first, so the video space parameters replace earlier contents instead
        // of extending them.
        spaceParams.setLength(0);
        spaceParams.append(IxriLixSettings.getVideoAdSpaceParams());
    }

    @Override
    protected String getFcParams()
    {
        // Reads ixrilixVideoFC.fc, a different file from the video list file that
        // loadLocalVideoList uses.
        return readFcFile("ixrilixVideoFC.fc");
    }

    /**
     * Runs posted message codes on the handler's thread: 3, 8 and 16 set ERefreshAd, 6 records a
     * downloaded video, 9 starts the end impression tracks, and 7, 8, 16 and 20 call the listener,
     * whose exceptions are only logged.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
        case 3:
            setAdState(AdReceiveState.ERefreshAd);
            break;
        case 6:
            // msg.obj holds the video URL and the local path; the first path stored for a URL is
            // kept, and the file is rewritten only when the map changes.
            String urlAndPath[] = (String[])msg.obj;
            if(!localVideoMap.containsKey(urlAndPath[0]))
            {
                localVideoMap.put(urlAndPath[0], urlAndPath[1]);
                saveLocalVideoList();
            }
            break;
        case 7:
            if(listener != null)
				try
				{
					listener.onPlayVideoAd();
				}
				catch(Exception exception1)
				{
					logger.log(exception1.toString());
				}
            break;
        case 8:
            if(listener != null)
				try
				{
					listener.onFailedToPlayVideoAd();
				}
				catch(Exception exception3)
				{
					logger.log(exception3.toString());
				}
            // Clears the playing flag and marks the cached video used, so the next EReceiveAd is
            // not held back by it.
            videoPlaying = false;
            videoCache.markUsed();
            setAdState(AdReceiveState.ERefreshAd);
            break;
        case 20:
            if(listener != null)
				try
				{
					listener.onReceiveVideoAd();
				}
				catch(Exception exception2)
				{
					logger.log(exception2.toString());
				}
            break;
        case 16:
            if(listener != null)
				try
				{
					listener.onFailedToReceiveVideoAd();
				}
				catch(Exception exception)
				{
					logger.log(exception.toString());
				}
            // Sets the slower retry for ERefreshAd, 30 s instead of the 1 s set after a received
            // video.
            refreshInterval = 30;
            setAdState(AdReceiveState.ERefreshAd);
            break;
        case 9:
            setAdState(AdReceiveState.ESendVideoEndedImpTrack);
            break;
        }
        // Drops any other queued messages with the same code, so duplicates posted before this one
        // ran are handled only once.
        if(msg != null)
            handler.removeMessages(msg.what);
        return true;
    }

    @Override
    protected void resetBuffers()
    {
        // Clears the base buffers first, then the start and end track lists.
        super.resetBuffers();
        videoStartedThdTracks.clear();
        videoEndedThdTracks.clear();
    }

    /**
     * Starts close tracking on runTrackLoop: the controller's own close track first, then the
     * third-party close list, then a refresh once that list is empty.
     */
    public final void onVideoClosed()
    {
        logger.log("++ onClosedVideo");
        setConnectionState(AdTrackState.ESendVideoCloseClkTrack);
        logger.log("-- onClosedVideo");
    }

    /**
     * Opens clickUrl in the browser before queueing the click tracks; runTrackLoop then sends the
     * click list one URL per pass.
     */
    public final void onVideoClicked()
    {
        logger.log("++ onVideoClick");
        logger.log(AdUtils.concat(new Object[] {
            "++ open ", clickUrl, " with browser"
        }));
        IxriLixManager.getInstance().openBrowser(clickUrl.toString());
        logger.log("-- open browser");
        setConnectionState(AdTrackState.ESendVideoThdClkTrack);
        logger.log("-- onVideoClick");
    }
}
