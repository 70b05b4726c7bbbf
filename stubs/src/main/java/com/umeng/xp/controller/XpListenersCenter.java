/* Stand-in for the Umeng exchange SDK's listeners: only what UmengWWWAdapter implements. */
package com.umeng.xp.controller;

public class XpListenersCenter {
    public interface InitializeListener {
        void onStartRequestData(int type);

        /** How many ads were received. */
        void onReceived(int count);
    }
}
