/*
 * Checks connectivity by running the system ping command against a fixed host list until one host
 * answers, then notifies a PingCallback. Each startPing queues a PingTask on a single-thread
 * scheduler, so tasks run one after another. cancelAll stops every task registered since the
 * previous cancel.
 */
package com.adsmogo.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HostPinger {
    /**
     * PingTask walks this array from the last entry to the first.
     */
    static final String pingHosts[] = {
        "www.google.com", 
        "www.yahoo.com", 
        "www.cnnic.cn", 
        "www.sina.com", 
        "www.qq.com", 
        "www.baidu.com",
        "cfg.adservice.example"
    };
    public final static ScheduledExecutorService pingExecutor = Executors.newScheduledThreadPool(1);
    private final static ArrayList pendingPings = new ArrayList();
    /**
     * Clearing the running flag lets each task end after its current ping or sleep. The list is
     * then emptied, so tasks added later are unaffected.
     */
    public static void cancelAll() {
    	 if (pendingPings != null) {
             for (Iterator it = pendingPings.iterator(); it.hasNext();) {
             	PingTask task = (PingTask)it.next();
             	task.running = false;
             }
         }
         pendingPings.clear();
    }

    boolean ping(String host) {
        boolean result = false;
        try {
            // Sends one packet with a one-second deadline. Exit status 0 means a reply arrived;
            // any other status, an I/O error or an interruption yields false.
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 1 " + host);
            int status = p.waitFor();
            p.destroy();
            if (status == 0)
                result = true;
        } catch (IOException e) {
        	Logger.error(SdkConstants.sdkTag, "pingHost error", e);
        } catch (InterruptedException e) {
        	Logger.error(SdkConstants.sdkTag, "pingHost error", e);
        }
        Logger.debug(SdkConstants.sdkTag, "pingHost domain-->" + host + ",resault-->" + result);
        return result;
    }

    public void startPing(PingCallback callback) {
    	Logger.verbose(SdkConstants.sdkTag, "startPing");
        PingTask pingTask = new PingTask(this, callback);
        pendingPings.add(pingTask);
        // With zero delay, the task runs as soon as the single worker thread is free.
        pingExecutor.schedule(pingTask, 0, TimeUnit.SECONDS);
    }
}
