/* Stand-in for the Umeng exchange SDK's settings: only what UmengWWWAdapter sets. */
package com.umeng.xp.common;

public class ExchangeConstants {
    public static String APPKEY;
    public static boolean ONLY_CHINESE;
    public static boolean DEBUG_MODE;
}
