/* Stand-in for the Adwo SDK's splash activity: shows the full-screen placeholder. */
package com.adwo.adsdk;

import android.app.Activity;
import android.os.Bundle;

import standin.SdkPlaceholder;

public class AdwoSplashAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkPlaceholder.label(this, "Adwo full screen"));
    }
}
