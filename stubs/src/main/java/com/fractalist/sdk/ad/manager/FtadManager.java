/*
 * Stand-in for the Fractal SDK's ad manager: only what FractalSDKAdapter calls. start() requests
 * an ad for each banner and tells the status listeners (see standin.SdkPlaceholder).
 */
package com.fractalist.sdk.ad.manager;

import android.app.Activity;

import com.fractalist.sdk.ad.FtadSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.view.FtadBannerView;

import java.util.ArrayList;
import java.util.List;

import standin.SdkPlaceholder;

public class FtadManager {
    private final List<FtadBannerView> banners = new ArrayList<FtadBannerView>();
    private String publisherId;
    private boolean stopped;

    public FtadManager(Activity activity) {
    }

    public void addFtadNeeder(FtadBannerView banner) {
        banners.add(banner);
    }

    public void setDownloadInterval(int seconds) {
    }

    public void setPublisherId(String id) {
        publisherId = id;
    }

    public void start() {
        for (final FtadBannerView banner : banners) {
            SdkPlaceholder.request(banner, publisherId, "FractalSDK", new SdkPlaceholder.Report() {
                public void report(boolean filled) {
                    for (FtadStatusListener listener : new ArrayList<FtadStatusListener>(FtadSdk.listeners)) {
                        if (stopped) {
                            return;
                        } else if (filled) {
                            listener.onReceiveAdSuccess(banner.adId);
                            listener.onShowAdSuccess(banner.adId);
                        } else {
                            listener.onReceiveAdFailad(banner.adId, FtadReceiveState.NO_AD);
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        stopped = true;
    }
}
