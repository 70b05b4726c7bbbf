/* Stand-in for the Umeng SDK's log switch: only what UmengWWWAdapter sets. */
package com.umeng.common;

public class Log {
    public static boolean LOG;
}
