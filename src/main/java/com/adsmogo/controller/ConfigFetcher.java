package com.adsmogo.controller;

import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plain HTTP GETs for the config, stats and report calls. */
public class ConfigFetcher {
    private static final int TIMEOUT_MS = 20000;

    /** GETs the URL; returns the body of a 200 reply, or null. */
    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, null);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read() returns -1 at the end; the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the reply names.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.warn(SdkConstants.sdkTag, "fetch failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** GETs the URL; returns its HTTP status, or -1 when there is no reply. */
    public int getResponseCode(String url) {
        return sendRequest(url, null);
    }

    /** GETs the URL with the given request headers; returns its HTTP status, or -1 when there is no reply. */
    public int sendRequest(String url, HashMap<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, headers);
            // Any status is returned and the body is never read; -1 comes only when there is no
            // reply.
            return connection.getResponseCode();
        } catch (IOException e) {
            Logger.warn(SdkConstants.sdkTag, "request failed: " + url, e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        // text such as place names goes into the URL as it is: encode it, as Android's HTTP stack does
        Matcher raw = Pattern.compile("[^\\x21-\\x7e]+").matcher(url);
        // Each run of characters outside 0x21 to 0x7e, spaces included, becomes UTF-8 percent
        // escapes, with "+" turned into %20, so "a b" becomes "a%20b". The escapes contain no $ or
        // \, so appendReplacement takes them literally.
        StringBuffer encoded = new StringBuffer();
        while (raw.find()) {
            raw.appendReplacement(encoded, URLEncoder.encode(raw.group(), "UTF-8").replace("+", "%20"));
        }
        raw.appendTail(encoded);
        HttpURLConnection connection = (HttpURLConnection) new URL(encoded.toString()).openConnection();
        // Connecting, and each read, may wait up to 20 s.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
