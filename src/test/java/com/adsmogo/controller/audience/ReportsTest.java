/*
 * Checks the audience and installed-app reports an AdsMogoLayout sends after it is built, by
 * reading the request lines StandIn records. Each test builds a layout on a Robolectric activity
 * and waits on a poll until the wanted endpoint has been hit. It then asserts on that request's
 * query string or on stored preferences. setUp grants fine location to every test, so the
 * location-off case differs from the location-on case only in its app key and in having no
 * simulated fix.
 */
package com.adsmogo.controller.audience;

import static com.adsmogo.StandIn.requests;
import static com.adsmogo.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.adsmogo.StandIn;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.DeviceInfo;
import com.adsmogo.util.InstalledAppChecker;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
        // Location permission is granted for every test; whether a fix exists is left to each
        // test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Callers pass a freshly built layout, so it is already reporting by the time the poll starts.
     * waitFor repeats the check until the audience endpoint appears in the request log.
     */
    private static String audienceAfterLoading(AdsMogoLayout layout) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !requests("/Audiance.ashx").isEmpty();
            }
        });
        // get(0) takes the earliest logged request, so a layout that reports twice is still judged
        // on its first report.
        return requests("/Audiance.ashx").get(0);
    }

    @Test
    public void theAudienceReportCarriesThePlaceTheGeocoderNamesWhenLocationIsOn() throws Exception {
        // A GPS fix at 23.13,113.26 is simulated so the layout can find a location. The same
        // numbers reappear in the geocoding query and in the ll parameter.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);

        String audience = audienceAfterLoading(new AdsMogoLayout(activity, "testaudienceon"));

        // Exactly one reverse-geocoding request must go out, with the coordinates as latlng and
        // zh-cn as the language.
        assertEquals(1, requests("maps.google.com /maps/api/geocode/json?latlng=23.13,113.26&sensor=false&language=zh-cn").size());
        assertTrue(audience, audience.contains("?aid=testaudienceon&uid=000000000000000:020000000000:000&vr=1.2.2"
                + "&pn=com.ellalia.jianghuqixiazhuan&uv=1.0&uc=1&nt=2&"));
        // The region names from the geocoding reply are each URL-encoded as UTF-8 and joined with
        // a literal comma in lc. ll then follows with the raw coordinates.
        assertTrue(audience, audience.contains("&ra=2048000kb&cn=cn&lc=" + URLEncoder.encode("广东省", "UTF-8") + ","
                + URLEncoder.encode("广州市", "UTF-8") + "&ll=23.13,113.26"));
    }

    @Test
    public void theAudienceReportGoesWithoutLocatingWhenLocationIsOff() throws Exception {
        String audience = audienceAfterLoading(new AdsMogoLayout(activity, "testaudienceoff"));

        // No geocoding request at all. lc and ll end the query empty, and the country comes out as
        // us.
        assertTrue(requests("maps.google.com").isEmpty());
        assertTrue(audience, audience.endsWith("&cn=us&lc=&ll="));
    }

    @Test
    public void anAppWithoutAVersionNameIsReportedAsVersionOne() throws Exception {
        // The version name is cleared in the shadow package manager and also in DeviceInfo's
        // static cache. Without the second step, a name cached by an earlier test in the same JVM
        // would be reported and the null case never reached.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = null;
        ReflectionHelpers.setStaticField(DeviceInfo.class, "cachedVersionName", null);

        String audience = audienceAfterLoading(new AdsMogoLayout(activity, "testaudienceoff"));

        // With no version name, uv falls back to 1.0.
        assertTrue(audience, audience.contains("&uv=1.0&"));
    }

    @Test
    public void aCommandsOutputIsReadWholeWhateverItsLength() throws Exception {
        // Each block is 85 characters plus the digits of i: 16 blocks give 10×86 + 6×87 = 1382
        // characters. The comparison only passes if runCommand returns everything cat wrote, not a
        // first chunk or line.
        StringBuilder cpuinfo = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            cpuinfo.append("processor\t: ").append(i).append("\nBogoMIPS\t: 38.40\nFeatures\t: fp asimd evtstrm aes pmull sha1 sha2 crc32\n\n");
        }
        File file = File.createTempFile("cpuinfo", ".txt");
        Files.write(file.toPath(), cpuinfo.toString().getBytes("UTF-8"));

        assertEquals(cpuinfo.toString(), DeviceInfo.runCommand(new String[] {"cat", file.getPath()}, null));
        file.delete();
    }

    @Test
    public void registeredAppsThatAreInstalledAreReportedAndTheOthersLeftOut() throws Exception {
        // Only the first package is installed in the shadow package manager, yet both names are
        // registered. The report therefore has to filter by what the package manager knows.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        InstalledAppChecker.registerInstalledApp(activity, "com.example.installed");
        InstalledAppChecker.registerInstalledApp(activity, "com.example.absent");

        new AdsMogoLayout(activity, "testaudienceoff");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !requests("/installedapp.ashx").isEmpty();
            }
        });

        // The installed-app request carries only the installed name, after the device uid.
        assertTrue(requests("/installedapp.ashx").get(0).endsWith("?uuid=000000000000000:020000000000:000&pn=com.example.installed"));
        // The name that was not found stays in the pks preference, wrapped in pipes. The
        // preference file name is used as it stands.
        assertEquals("|com.example.absent|",
                activity.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", 0).getString("pks", null));
    }
}
