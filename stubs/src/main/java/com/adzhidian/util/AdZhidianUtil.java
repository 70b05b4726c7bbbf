/* Stand-in for the Zhidian SDK's helper: only what ZhidianAdapter calls. */
package com.adzhidian.util;

import android.content.Context;

public class AdZhidianUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
