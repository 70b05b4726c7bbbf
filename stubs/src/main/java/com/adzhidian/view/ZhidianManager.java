/* Stand-in for the Zhidian SDK's set-up: only what ZhidianAdapter calls. */
package com.adzhidian.view;

public class ZhidianManager {
    static String key;

    public static void init(String appKey) {
        key = appKey;
    }
}
