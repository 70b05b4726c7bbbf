/* Stand-in for the Umeng exchange SDK's data service: only what UmengWWWAdapter uses. */
package com.umeng.xp.controller;

public class ExchangeDataService {
    public XpListenersCenter.InitializeListener initializeListener;
}
