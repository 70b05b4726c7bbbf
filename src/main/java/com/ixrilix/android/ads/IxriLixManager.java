package com.ixrilix.android.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import com.ixrilix.android.ads.banner.AdRequestController;
import com.ixrilix.android.ads.banner.BannerAdController;
import com.ixrilix.android.ads.banner.FullScreenAdManager;

/** The SDK's entry point: the host's listener, the full-screen ad, and the links ads open. */
public class IxriLixManager {
    /**
     * Replaced on every init, and null until the first one, so getInstance can return null;
     * AdView.load checks for that before using it.
     */
    private static IxriLixManager instance;
    private final Context context;

    private IxriLixManager(Context context) {
        this.context = context;
    }

    /** Sets the SDK up for the app; the location is used when the app may read it. */
    public static void init(Activity activity) {
        // The application context is kept, so the static instance holds no activity; start has to
        // add FLAG_ACTIVITY_NEW_TASK for that reason.
        Context app = activity.getApplicationContext();
        instance = new IxriLixManager(app);
        // Checked only here: a permission granted after init leaves LBS off until init runs again.
        boolean located = app.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        IxriLixSettings.locationManager = located ? (LocationManager) app.getSystemService(Context.LOCATION_SERVICE) : null;
    }

    /**
     * Null before the first init.
     */
    public static IxriLixManager getInstance() {
        return instance;
    }

    public static void setEventListener(AdEventListener listener) {
        AdRequestController.setListener(listener);
    }

    /** Loads a full-screen ad; the listener hears onReceiveFullScreenAd when it is ready. */
    public void show() {
        // Unpausing refresh is what starts the load; nothing appears until display is called.
        FullScreenAdManager.getInstance(context).setRefreshPaused(false);
    }

    /** Shows the loaded full-screen ad; arg goes to the host's AdListener2 when none is loaded. */
    public void display(Object arg) {
        FullScreenAdManager.getInstance(context).showFullScreenAd(arg);
    }

    public void openBrowser(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a banner's click URL. */
    public void openClickUrl(String url, BannerAdController controller) {
        openBrowser(url);
    }

    public void sendSms(String number, String body) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", body));
    }

    public void dial(String number) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
     * platform throws; with no app to handle the intent, ActivityNotFoundException is thrown.
     */
    private void start(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
