/*
 * A service that, on each start, downloads the APK from its "mogo_link" extra on a new thread. The
 * file is named after the "mogo_title" extra, and the package installer is then opened on it.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the APK named by the extra "mogo_link" (titled "mogo_title") and hands it to the
 * package installer.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String link = intent.getStringExtra("mogo_link");
        final String title = intent.getStringExtra("mogo_title");
        new Thread() {
            @Override
            public void run() {
                try {
                    // A failed download skips the installer but still stops the service.
                    File apk = download(link, title);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // This flag is required when an activity is started from a service context,
                    // which has no task of its own.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (IOException e) {
                    Logger.error(SdkConstants.sdkTag, "download failed: " + link, e);
                }
                // Stops the service only if this is the latest start, so a newer download that is
                // still running keeps it going.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private File download(String link, String title) throws IOException {
        // Uses the app-specific downloads folder on external storage, or the cache folder when
        // that storage is unavailable. A later download with the same title overwrites the file.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir == null ? getCacheDir() : dir, title + ".apk");
        InputStream in = new URL(link).openStream();
        OutputStream out = new FileOutputStream(apk);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return apk;
    }
}
