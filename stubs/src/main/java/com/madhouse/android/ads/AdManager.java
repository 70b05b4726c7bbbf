/* Stand-in for the SmartMAD SDK's settings: only what SmartMADAdapter calls. */
package com.madhouse.android.ads;

import android.app.Activity;

public class AdManager {
    public static void setUserGender(String gender) {
    }

    public static void setUserAge(String age) {
    }

    public static void setApplicationId(Activity activity, String appId) {
    }
}
