/*
 * Checks that the wire message classes come back equal after being passed through f and d. It also
 * checks that the dump text has the expected layout and that input lacking a required tag, or
 * holding another type under it, is refused with a clear message.
 */
package ad.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WireProtocolTest {

    /**
     * The test expects fresh, after a() is called on the bytes that message.a(out) produced, to
     * equal message. It returns fresh so callers can inspect fields.
     */
    private static <T extends g> T roundTrip(g message, T fresh) {
        f out = new f();
        message.a(out);
        fresh.a(new d(out.toByteArray()));
        assertEquals(message, fresh);
        return fresh;
    }

    private static AdViewRecord record(int adId, int count) {
        AdViewRecord record = new AdViewRecord();
        record.setAdId(adId);
        record.setViewCount(count);
        return record;
    }

    @Test
    public void messagesWithNestedStructsAndListsComeBackEqual() {
        AdReport report = new AdReport();
        report.setUserInfo(new UserInfo());
        AppInfo app = new AppInfo();
        app.appId = "7a3f";
        app.appKey = "key";
        app.appName = "江湖奇侠传";
        app.appSignature = "sig";
        app.appVersion = "1.0";
        app.auxKey = "";
        app.sdkVersion = "2.5.2";
        // A negative mode, an empty key, non-ASCII text and a null uuid check that these values
        // come back unchanged.
        app.appMode = -3;
        report.setAppInfo(app);
        report.setAdType(2);
        report.setAdAmount(300);
        report.setViewCountList(new ArrayList(Arrays.asList(record(7, 12), record(8, 0))));
        report.setClickCountList(new ArrayList(Arrays.asList(record(7, 1))));
        LbsLocation loc = new LbsLocation();
        loc.setLbsKeyData(new byte[] {1, 2, (byte) 0xff});
        report.setLoc(loc);
        BannerInfo banner = new BannerInfo();
        banner.width = 320;
        banner.visible = 1;
        report.setBannerInfo(banner);
        report.setSid("s-1");
        report.setUuid(null);

        AdReport copy = roundTrip(report, new AdReport());
        // settingsVersion is never set on the report, so it must still be null after the round
        // trip.
        assertEquals(null, copy.settingsVersion);
        StringBuilder dump = new StringBuilder();
        copy.a(dump, 0);
        // The expected dump shows a list's size in brackets. Each item sits under a "-:" line,
        // with every nesting level indented two more spaces.
        assertTrue(dump.toString(), dump.toString().contains("view_count_list: [2]\n  -: \n    ad_id: 7\n    view_count: 12\n"));
        // The bytes {1, 2, 0xff} are expected to be dumped as lowercase hex, 0102ff.
        assertTrue(dump.toString(), dump.toString().contains("  vLBSKeyData: 0102ff\n"));

        AdListResponse list = new AdListResponse();
        list.setCode((byte) -1);
        list.setAds(new ArrayList(Arrays.asList(new AdItem(), new AdItem())));
        AppSettings settings = new AppSettings();
        settings.isModified = true;
        // Extreme and negative numbers, Long.MIN_VALUE, Short.MAX_VALUE and a byte of -1, must
        // round-trip exactly.
        settings.latestVersion = Long.MIN_VALUE;
        settings.appRefreshSetting = new RefreshSetting();
        settings.appRefreshSetting.refreshInterval = 30;
        settings.appColorsSetting = new BannerColors();
        settings.appColorsSetting.titleColor = "#ffffff";
        list.setAppSettings(settings);
        list.setUuid(new DeviceId());
        list.setErrorCode(Short.MAX_VALUE);
        assertEquals(2, roundTrip(list, new AdListResponse()).ads.size());

        SdkEnvelope envelope = new SdkEnvelope();
        // An empty byte array must come back empty rather than missing.
        envelope.data = new byte[0];
        envelope.isCompressed = false;
        assertEquals(0, roundTrip(envelope, new SdkEnvelope()).data.length);
    }

    @Test
    public void aMissingRequiredTagOrAnotherTypeUnderItIsRefused() {
        f out = new f();
        // Bytes that lack tag 1 are expected to make AdViewRecord refuse with a message naming
        // that tag.
        out.a(5, 0);
        try {
            new AdViewRecord().a(new d(out.toByteArray()));
            fail("tag 1 is required");
        } catch (IllegalStateException e) {
            assertEquals("required tag 1 is missing", e.getMessage());
        }
        // Once a string is added under tag 1, the record is expected to refuse because the tag
        // holds another type.
        out.a("seven", 1);
        try {
            new AdViewRecord().a(new d(out.toByteArray()));
            fail("tag 1 holds a string");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("tag 1 holds type"));
        }
    }
}
