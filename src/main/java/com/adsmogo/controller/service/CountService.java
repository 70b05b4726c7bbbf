/*
 * A service that maps each package name to the start intent of the house ad that offered it. Each
 * start adds an entry, and a receiver for package installs removes them. When a watched package is
 * added, its intent is removed and reported on a new thread. The service stops itself once nothing
 * is left to watch.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.adsmogo.controller.ConfigFetcher;
import com.adsmogo.util.AdsConfig;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Watches for the app a house ad downloaded (extra "package_name") to be installed, then reports
 * the install to Action.ashx with the ad's appid, cid, uuid, country, adtype, type and actype.
 */
public class CountService extends Service {
    /**
     * Maps package names to start intents; a second start for the same package replaces the first.
     */
    private final Map<String, Intent> watched = new HashMap<String, Intent>();

    private final BroadcastReceiver installed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scheme-specific part of a "package:" data URI is the bare package name. Installs
            // of packages that are not watched find nothing here.
            final Intent ad = watched.remove(intent.getData().getSchemeSpecificPart());
            if (ad != null) {
                // The report is a network call, so it runs off the main thread that delivers the
                // broadcast.
                new Thread() {
                    @Override
                    public void run() {
                        report(ad);
                    }
                }.start();
            }
            if (watched.isEmpty()) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installed, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        watched.put(intent.getStringExtra("package_name"), intent);
        // The system does not restart the service after killing it, so the watched packages are
        // then lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installed);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void report(Intent ad) {
        // Each report picks a domain suffix at random from the configured list.
        String suffix = (String) AdsConfig.getDomainSuffixes().get(new Random().nextInt(AdsConfig.getDomainSuffixes().size()));
        String url = "http://cfg." + AdsConfig.getDomainPrefix() + suffix + String.format(AdsConfig.actionPath,
                ad.getStringExtra("appid"), ad.getStringExtra("cid"), ad.getStringExtra("uuid"),
                ad.getStringExtra("country"), ad.getStringExtra("adtype"), ad.getStringExtra("type"),
                ad.getStringExtra("actype"));
        // The status is only logged; -1 means there was no reply, and the report is not retried.
        int status = new ConfigFetcher().getResponseCode(url);
        Logger.info(SdkConstants.sdkTag, "install report " + status + ": " + url);
    }
}
