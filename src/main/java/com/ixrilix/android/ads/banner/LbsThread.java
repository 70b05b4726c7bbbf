package com.ixrilix.android.ads.banner;

import android.location.Location;
import android.location.LocationManager;

import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.Log2;

/**
 * AdRequestController 的 业务代码
 */
final class LbsThread extends Thread {

    final AdRequestController owner;

    public LbsThread(AdRequestController owner) {
        this.owner = owner;
        // Sets the shared static flag on AdRequestController before anything else, so it is
        // already true when this constructor returns, before the thread is started.
        AdRequestController.started = true;
    }

    @Override
    public final void run() {
        Log2.log("LbsThread run");
        // Asks once, before the periodic loop, how often the location is refreshed.
        AdRequestController.loadLbsRefreshTime(owner);
        // once GPS is found unusable it stays marked so for the rest of the thread's life
        boolean useGps = true;
        // Both conditions are checked again after every sleep, so the loop can exit at most one
        // interval after settings are disabled or the owner is stopped.
        while(IxriLixSettings.isLbsEnabled() && !owner.stopped) {
            try {
                try {
                    if (null != IxriLixSettings.locationManager){
                        // A disabled GPS provider, or one with no last known fix, clears useGps
                        // for the rest of this thread's life.
                        if (IxriLixSettings.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            Location location = IxriLixSettings.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (null != location){
                                owner.longitude = location.getLongitude();
                                owner.latitude  = location.getLatitude();
                            }else{
                                useGps = false;
                            }
                        }else{
                            useGps = false;
                        }
                    }
                } catch (Exception e) {
                    useGps = false;
                    e.printStackTrace();
                }
                // Whenever there is no location manager or GPS has been found unusable, the
                // position comes from the LBS service instead.
                if ( null != IxriLixSettings.locationManager && useGps ){
                }else{
                    AdRequestController.loadLbsLocation(owner);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    // Enforces a minimum of 15 minutes by writing back to the shared config, so
                    // every later reader sees the clamped value.
                    if (AdConfig.lbsIntervalMinutes < 15) {
                        AdConfig.lbsIntervalMinutes = 15;
                    }
                    Log2.log("Lbs 线程休眠 " + AdConfig.lbsIntervalMinutes + "分钟");
                    // At the 15-minute floor this sleeps 15 * 60 * 1000 = 900000 ms; an interrupt
                    // only ends this sleep early, not the loop.
                    Thread.sleep(AdConfig.lbsIntervalMinutes * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
