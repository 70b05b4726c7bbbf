/*
 * Runnable that RefreshTask posts once ration data exists; it runs an update check for the
 * source's layout.
 */
package com.adsmogo.controller.config;

import com.adsmogo.util.UpdateChecker;

class ConfigDisplayTask implements Runnable {
    final RefreshTask task;

    ConfigDisplayTask(RefreshTask t) {
        task = t;
    }

    @Override
    public void run() {
        new UpdateChecker(task.source.layout).checkUpdate();
    }
}
