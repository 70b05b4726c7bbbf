/*
 * Downloads a video on its own thread: it opens the URL through the owner's dataCollector, copies
 * it into a new file in AdConfig.cacheDir, and posts message 6 carrying the URL and the file's
 * absolute path. Errors are logged to the owner's logger and Android's log, and the stream is
 * handed back to dataCollector.closeStream.
 */
package com.ixrilix.android.ads.banner;

import android.util.Log;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class VideoDownloadThread extends Thread
{

    public VideoDownloadThread(VideoAdController owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run()
    {
        InputStream is = null;
        // A null or empty URL returns at once, before logging, opening a stream or calling
        // closeStream.
        if(url == null || url.length() == 0)
            return;
        try
        {
            owner.logger.log(AdUtils.concat(new Object[] {
                "++ start to download video file", url
            }));
            is = owner.dataCollector.openStream(url);
            File tempPath = new File(AdConfig.cacheDir);
            if(!tempPath.exists())
                tempPath.mkdirs();
            // Checked again because mkdirs can fail; if the directory still does not exist,
            // nothing is written, posted or logged.
            if(tempPath.exists())
            {
                File tempFile = new File(tempPath, AdUtils.concat(new Object[] {
                    AdUtils.formatDate("yyyyMMddHHmmss"), "video.tmp"
                }));
                if(tempFile.exists())
                    tempFile.delete();
                FileOutputStream os = null;
                try
                {
                    os = new FileOutputStream(tempFile);
                    byte buffer[] = new byte[16384];
                    int count = 0;
                    // Copies in 16 KB chunks until read signals the end of the stream.
                    while((count = is.read(buffer)) > 0) 
                        os.write(buffer, 0, count);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    // On a copy error, the partial file is removed and nothing is posted.
                    if(tempFile.exists())
                        tempFile.delete();
                    // Rethrown so the outer catch logs the failure and message 6 is skipped.
                    throw exception;
                }
                finally
                {
                    AdUtils.closeQuietly(os);
                }
                owner.postMessage(6, (new String[] {
                    url, tempFile.getAbsolutePath()
                }));
            }
        }
        catch(Exception e)
        {
            String s = AdUtils.concat(new Object[] {
                "Failed to download video file, err = ", e.toString()
            });
            owner.logger.log(s);
            Log.e("IxriLixError", s);
        }
        finally
        {
            owner.dataCollector.closeStream(is);
        }
    }

    final VideoAdController owner;
    private String url;
}
