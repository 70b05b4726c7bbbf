/*
 * Stand-in for the Umeng exchange SDK's view manager: only what UmengWWWAdapter calls. addView()
 * requests an ad for ExchangeConstants.APPKEY into the container and tells the data service's
 * listener how many came (see standin.SdkPlaceholder).
 */
package com.umeng.xp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;

import standin.SdkPlaceholder;

public class ExchangeViewManager {
    private final ExchangeDataService service;

    public ExchangeViewManager(Context context, ExchangeDataService service) {
        this.service = service;
    }

    public void setLoopInterval(int millis) {
    }

    public void addView(ViewGroup container, final int type) {
        service.initializeListener.onStartRequestData(type);
        SdkPlaceholder.request(container, ExchangeConstants.APPKEY, "UmengWWW", new SdkPlaceholder.Report() {
            public void report(boolean filled) {
                service.initializeListener.onReceived(filled ? 1 : 0);
            }
        });
    }
}
