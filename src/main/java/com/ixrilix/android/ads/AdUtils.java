package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

/** Helpers of the SDK's controllers. */
public class AdUtils {
    /** How long a cached creative is kept. */
    static final long CACHE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Joins the pieces' text. */
    public static String concat(Object... pieces) {
        StringBuilder text = new StringBuilder();
        for (Object piece : pieces) {
            // A null piece appends "null".
            text.append(piece);
        }
        return text.toString();
    }

    /** The URL of one of the ad server's own tracks: its base, the event code, the fields and the profile. */
    public static String buildTrackUrl(Object redirectUrl, String code, String fields, String maParams) {
        // No separators are added, so each piece must carry its own '?', '&' or '='.
        return concat(redirectUrl, code, fields, maParams);
    }

    public static String formatDate(String pattern) {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Whether a cached file, named from its yyyyMMddHHmmss download time, is too old to use. */
    public static boolean isExpired(String fileName) {
        try {
            // The first 14 characters are the time; anything after them is ignored. A name shorter
            // than 14 characters, or one that doesn't parse, counts as expired, so the file is not
            // used.
            Date saved = new SimpleDateFormat("yyyyMMddHHmmss").parse(fileName.substring(0, 14));
            return System.currentTimeMillis() - saved.getTime() > CACHE_MILLIS;
        } catch (ParseException e) {
            return true;
        } catch (IndexOutOfBoundsException e) {
            return true;
        }
    }

    /** Fills the list with the URLs of a "|"-separated field, replacing what it held. */
    public static void splitUrls(String urls, LinkedList list) {
        list.clear();
        // Blank and whitespace-only entries are skipped and the others trimmed, so "a| |b " gives
        // [a, b].
        for (String url : urls.split("\\|")) {
            if (url.trim().length() > 0) {
                list.add(url.trim());
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // nothing to do
        }
    }

    /** Decodes an image; null when it can't. */
    public static Bitmap decodeBitmap(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getCacheBuster() {
        // A value from 0 to Integer.MAX_VALUE - 1; never negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static String getDeviceId(Context context) {
        try {
            // getDeviceId is null on devices with no phone, so the Android id is used then too.
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (SecurityException e) {
            // no phone permission: the Android id stands in
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The network operator (MCC and MNC), or "". */
    public static String getMobileNetworkCode(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /** "wifi", "mobile" or another connection's type, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // "none" when there is no active network; otherwise the type name lower-cased, as "WIFI"
        // becomes "wifi".
        return network == null || network.getTypeName() == null ? "none" : network.getTypeName().toLowerCase();
    }

    /** Videos are downloaded ahead only over Wi-Fi. */
    public static boolean canPreDownload(Context context) {
        return "wifi".equals(getNetworkType(context));
    }
}
