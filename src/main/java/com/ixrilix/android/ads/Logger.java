package com.ixrilix.android.ads;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The network the device is on, for the LBS server to place it by: operator and Wi-Fi access point. */
public class Logger {
    private final Context context;

    public Logger(Context context) {
        this.context = context;
    }

    public String buildJson() {
        JSONObject json = new JSONObject();
        try {
            String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            // The operator string is the MCC followed by the MNC, so "310260" gives mcc "310" and
            // mnc "260". A value of three characters or fewer, or an empty one, adds neither.
            if (operator != null && operator.length() > 3) {
                json.put("mcc", operator.substring(0, 3)).put("mnc", operator.substring(3));
            }
            WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // Without a BSSID there is no connected access point, so neither bssid nor rssi is
            // sent.
            if (wifi != null && wifi.getBSSID() != null) {
                json.put("bssid", wifi.getBSSID()).put("rssi", wifi.getRssi());
            }
        } catch (JSONException e) {
            // the fields put so far are sent
        }
        // With nothing found this is "{}".
        return json.toString();
    }
}
