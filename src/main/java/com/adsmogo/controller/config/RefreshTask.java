/*
 * Builds the chain of config sources for a layout and starts it. Express mode links
 * RamConfigFastSource, RomConfigFastSource and ServiceConfigFastSource, and otherwise the normal
 * counterparts are linked; both chains end in an OfflineConfigSource. The links are stored on the
 * source that triggered the task. Once the head's startLoading returns, a non-empty ration list
 * marks the config as loaded and posts a ConfigDisplayTask to the layout's handler.
 */
package com.adsmogo.controller.config;

import com.adsmogo.controller.config.fast.RamConfigFastSource;
import com.adsmogo.controller.config.fast.RomConfigFastSource;
import com.adsmogo.controller.config.fast.ServiceConfigFastSource;
import com.adsmogo.controller.config.normal.RamConfigSource;
import com.adsmogo.controller.config.normal.RomConfigSource;
import com.adsmogo.controller.config.normal.ServiceConfigSource;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

class RefreshTask implements Runnable {

    final ConfigSource source;

    RefreshTask(ConfigSource s) {
        source = s;
    }

    @Override
    public void run() {
        if (source.layout == null) {
            Logger.error(SdkConstants.sdkTag, "AdsMogoConfigSource refreshConfig adsMogoLayout is null");
            return;
        }
        if (source.layout.configCenter.isExpressMode()) {
            Logger.info(SdkConstants.sdkTag, "ad is expressModel");
            source.expressHead = new RamConfigFastSource(source.layout);
            source.expressMiddle = new RomConfigFastSource(source.layout);
            source.expressTail = new ServiceConfigFastSource(source.layout);
            source.fallbackSource = new OfflineConfigSource(source.layout);
            source.expressHead.next = source.expressMiddle;
            source.expressMiddle.next = source.expressTail;
            source.expressTail.next = source.fallbackSource;
            source.expressHead.startLoading();
        } else {
            Logger.info(SdkConstants.sdkTag, "ad not is expressModel");
            source.legacyHead = new RamConfigSource(source.layout);
            source.legacyMiddle = new RomConfigSource(source.layout);
            source.legacyTail = new ServiceConfigSource(source.layout);
            source.fallbackSource = new OfflineConfigSource(source.layout);
            source.legacyHead.next = source.legacyMiddle;
            source.legacyMiddle.next = source.legacyTail;
            source.legacyTail.next = source.fallbackSource;
            source.legacyHead.startLoading();

        }
        Logger.info(SdkConstants.sdkTag, "get config ok");
        Logger.info(SdkConstants.sdkTag, "configList size:" + source.layout.configCenter.rationData.size());
        // This check runs right after startLoading returns, so it sees only data the chain filled
        // by then. An empty list skips both onConfigLoaded and the update check.
        if (source.layout.configCenter.rationData.size() > 0) {
            source.layout.onConfigLoaded();
            // A failure to post is printed and does not undo onConfigLoaded.
            try {
                source.layout.handler.post(new ConfigDisplayTask(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
