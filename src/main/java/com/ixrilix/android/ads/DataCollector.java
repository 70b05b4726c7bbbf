/*
 * Opens each HTTP connection with 20-second connect and read timeouts. Any IOException becomes a
 * null result plus a log line, so callers test for null instead of catching. postRequest posts
 * form data, openStream fetches a URL, and sendTrack fetches one and throws the reply away. The
 * logger is a static field shared by all instances, and log lines are dropped until setLogger has
 * been called.
 */
package com.ixrilix.android.ads;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The SDK's HTTP: the ad requests, the creatives and the tracks. */
public class DataCollector {
    private static final int TIMEOUT_MS = 20000;
    private static FileLogger logger;

    /**
     * The context is not kept; all the work is done by the static methods.
     */
    public DataCollector(Context context) {
    }

    /**
     * This instance method sets a static field, so the last call from any instance applies to all
     * of them.
     */
    public void setLogger(FileLogger fileLogger) {
        logger = fileLogger;
    }

    /** POSTs the ad request; returns the reply, or null. */
    public static InputStream postRequest(String url, String params) {
        try {
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // params go out as UTF-8 bytes without further escaping, so they must already be
            // form-encoded.
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Only status 200 returns a stream; any other status, such as 204 or 404, gives null.
            // The caller owns the returned stream and must close it.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
        } catch (IOException e) {
            log("request to " + url + " failed: " + e);
            return null;
        }
    }

    /** GETs a creative; returns its stream, or null. */
    public static InputStream openStream(String url) {
        try {
            HttpURLConnection connection = open(url);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
        } catch (IOException e) {
            log("download of " + url + " failed: " + e);
            return null;
        }
    }

    /** Sends a track. */
    public static void sendTrack(String url) {
        InputStream reply = openStream(url);
        // The reply is closed unread; all that counts is a 200 response, and the log line records
        // which outcome occurred.
        closeStream(reply);
        log("track " + url + (reply == null ? " failed" : " sent"));
    }

    public static void closeStream(InputStream in) {
        AdUtils.closeQuietly(in);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static void log(String line) {
        if (logger != null) {
            logger.log(line);
        }
    }
}
