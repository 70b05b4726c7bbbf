/*
 * Base link in a chain of config sources sharing one layout. startLoading pings a host with this
 * object as the callback, and a successful ping schedules a RefreshTask with zero delay.
 */
package com.adsmogo.controller.config;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.HostPinger;
import com.adsmogo.util.PingCallback;

import java.util.concurrent.TimeUnit;

public class ConfigSource implements PingCallback {
    protected AdsMogoLayout layout;
    public ConfigSource next;
    /**
     * Set by RefreshTask to the chain it builds for this source.
     */
    ConfigSource expressHead, expressMiddle, expressTail, legacyHead, legacyMiddle, legacyTail, fallbackSource;

    public ConfigSource(AdsMogoLayout layout) {
        this.layout = layout;
    }

    public void startLoading() {
        new HostPinger().startPing(this);
    }

    @Override
    public void onPingSuccess() {
        layout.scheduler.schedule(new RefreshTask(this), 0, TimeUnit.SECONDS);
    }
}
