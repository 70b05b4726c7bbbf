package com.adsmogo.ration;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/** One app of the share list: the activity, the intent that starts it and a request code. */
public class IntentInfo {
    private final ResolveInfo resolveInfo;
    private final Intent intent;
    private final int code;

    /**
     * The three values are fixed here; the Intent and ResolveInfo are the caller's objects, stored
     * without copying.
     */
    public IntentInfo(ResolveInfo resolveInfo, Intent intent, int code) {
        this.resolveInfo = resolveInfo;
        this.intent = intent;
        this.code = code;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getCode() {
        return code;
    }
}
