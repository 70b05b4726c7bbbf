/*
 * Writes debug lines to the system log under the tag IxriLix, and formats the current time like
 * 14:05:09.123.
 */
package com.ixrilix.android.ads;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Trace lines for the system log. */
public class Log2 {
    public static void log(String message) {
        Log.d("IxriLix", message);
    }

    public static String now() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }
}
