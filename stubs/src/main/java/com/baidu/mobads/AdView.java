/* Stand-in for the Baidu SDK's ad view: only what BaiduJsonAdapter calls (obfuscated names). */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    static String appId;
    static String appSecret;

    AdView(Context context) {
        super(context);
    }

    /** Sets the app id. */
    public static void a(String id) {
        appId = id;
    }

    /** Sets the app secret. */
    public static void b(String secret) {
        appSecret = secret;
    }

    /** Sets the text colour. */
    public void a(int color) {
        ((TextView) getChildAt(0)).setTextColor(color);
    }
}
