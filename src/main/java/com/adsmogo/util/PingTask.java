/*
 * Pings hosts from last to first, pausing 1 second between hosts and 5 seconds after a full failed
 * pass, until one host answers or running is cleared.
 */
package com.adsmogo.util;

class PingTask implements Runnable {
    final HostPinger pinger;
    public volatile boolean running;
    PingCallback callback;
    public PingTask(HostPinger pinger, PingCallback callback) {
        this.pinger = pinger;
        this.running = true;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The pre-decrement below makes the first ping use the last entry. When the index
            // reaches 0, it resets to the array length for the next pass.
            int pingHostIndex = pinger.pingHosts.length;
            while (running) {
                if (pinger.ping(pinger.pingHosts[--pingHostIndex])) {
                	if(callback != null) {
                		callback.onPingSuccess();
                	}
                    break;
                }
                
                if (pingHostIndex < 1) {
                	pingHostIndex = pinger.pingHosts.length;
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(1000);
                }
            }
        } catch (Exception ex) {
        	// An interruption during a sleep ends the loop here without calling the callback.
        	Logger.error(SdkConstants.sdkTag, "while ping error", ex);
        }
    }
}
