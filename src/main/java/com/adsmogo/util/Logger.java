/*
 * Logging facade over android.util.Log with verbose, debug, info, warn and error levels, each also
 * available with a Throwable. Every method returns at once unless debugEnabled is set and both the
 * tag and the message are non-null. The first argument's toString becomes the tag and the second's
 * the message. debugEnabled is decided once at class load by whether a marker file exists on
 * external storage.
 */
package com.adsmogo.util;

import android.util.Log;

import java.io.File;

/**
 * LogUtil
 * 
 */
public class Logger {
	
    /**
     * Public and mutable, so code can turn logging on or off at run time after the static check.
     */
    public static boolean debugEnabled = false;
    public static String tag = "mogo";
    static {
    	 // Runs once when the class loads. An exception while checking the file leaves
    	 // debugEnabled false from its initializer.
    	 try
         {
         File file = new File("/sdcard/Mogo/"+"log"+".mogo");
         if(file != null&&file.exists())
        	{
        	 debugEnabled = true;
         } else {
        	 debugEnabled = false;
         }
         }catch(Exception e)
         {
          
          e.printStackTrace();
            }
    }

    public static void verbose(Object object, Object msg) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.v(objectString, msgString);
    }

    public static void debug( Object object, Object msg) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.d( objectString, msgString);
    }
    
   
    public static void info(Object object, Object msg) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
         Log.i( objectString,msgString);
    }

    public static void warn(Object object, Object msg) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
         Log.w(objectString,msgString);
    }

    public static void error(Object object, Object msg) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.e(objectString ,msgString);
    }
     
    /**
     * Overloads that take a Throwable pass it to Log, which appends its stack trace to the
     * message.
     */
    public static void warn(Object object, Object msg, Throwable t) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.w( objectString, msgString, t);
    }
    
    public static void error(Object object, Object msg, Throwable t) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.e( objectString, msgString, t);
    }
    
    public static void debug(Object object, Object msg, Throwable t) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        Log.d(object.toString(), msg.toString(), t);
    }

    public static void info(Object object, Object msg, Throwable t) {
        if (!debugEnabled) {
            return;
        }
        if (object == null || msg == null) {
            return;
        }
        String objectString = object.toString();
        String msgString = msg.toString();
        Log.i( objectString, msgString, t);
    }

}
