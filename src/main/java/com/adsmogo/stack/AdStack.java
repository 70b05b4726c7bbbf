package com.adsmogo.stack;

import com.adsmogo.controller.config.ConfigResult;

/** Holds the config the layout shows ads from; each source that finds one replaces it. */
public class AdStack {
    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private volatile ConfigResult current;

    public void setConfig(ConfigResult config) {
        current = config;
    }

    public int size() {
        // At most one config is held, so the size is only 0 or 1.
        return current == null ? 0 : 1;
    }

    public ConfigResult getCurrentConfig() {
        return current;
    }
}
