/*
 * Holds a list reply: a code byte, a list of ads, two AppSettings (sysSettings and appSettings), a
 * sid string, a DeviceId uuid and a short errorCode. a(d) fills every field through its setter
 * from values returned by _is.a. a(f) passes each field with an index to _os. a(StringBuilder,int)
 * hands each field and a label to a b_2. a(d) and a(f) use the same index 0 to 6 for each field,
 * so changing one field's index means changing it in both methods. Object fields that a(d) needs a
 * prototype for take it from static defaults built on first read.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;
import java.util.ArrayList;

public final class AdListResponse extends g {

    public ArrayList getAds()
    {

        return ads;
    }
    public void setAds(ArrayList ads)
    {

        this.ads = ads;
    }
    public void setCode(byte code)
    {

        this.code = code;
    }
    public void setAppSettings(AppSettings appSettings)
    {

        this.appSettings = appSettings;
    }

    public void setSid(String sid)
    {

        this.sid = sid;
    }
    public void setUuid(DeviceId uuid)
    {

        this.uuid = uuid;
    }
    public void setErrorCode(short errorCode)
    {

        this.errorCode = errorCode;
    }
    public void setSysSettings(AppSettings sysSettings)
    {

        this.sysSettings = sysSettings;
    }
    public AppSettings getSysSettings()
    {

        return sysSettings;
    }
    public AppSettings getAppSettings()
    {

        return appSettings;
    }

    /**
     * Each field gets its start value and then the same value goes through its setter. sid starts
     * as the empty string, so a(f) passes it at index 4 unless it is later set to null. The
     * settings and uuid start null and are skipped. ads also starts null, but a(f) passes it
     * without a null check.
     */
    public AdListResponse()
    {
        code = 0;
        ads = null;
        sysSettings = null;
        appSettings = null;
        sid = "";
        uuid = null;
        errorCode = 0;
        this.setCode(code);
        this.setAds(ads);
        this.setSysSettings(sysSettings);
        this.setAppSettings(appSettings);
        this.setSid(sid);
        this.setUuid(uuid);
        this.setErrorCode(errorCode);
    }

    /**
     * These prototypes are handed to _is.a by a(d). Each one is created on the first read that
     * finds it null and stays set, so every later read of any AdListResponse reuses the same
     * objects.
     */
    static ArrayList defaultAds;
    static AppSettings defaultSysSettings;
    static AppSettings defaultAppSettings;
    static DeviceId defaultUuid;

    @Override
    public void a(d _is)
    {
        // Only code and ads are read with true as the third argument; every later field passes
        // false.
        this.setCode(_is.a(code, 0, true));
        if(defaultAds == null)
        {
            // The prototype list is seeded with one AdItem before it goes to _is.a at index 1, and
            // the returned value is cast to ArrayList.
            defaultAds = new ArrayList();
            defaultAds.add(new AdItem());
        }
        this.setAds((ArrayList)_is.a(defaultAds, 1, true));
        if(defaultSysSettings == null)
            defaultSysSettings = new AppSettings();
        this.setSysSettings((AppSettings)_is.a(defaultSysSettings, 2, false));
        if(defaultAppSettings == null)
            defaultAppSettings = new AppSettings();
        this.setAppSettings((AppSettings)_is.a(defaultAppSettings, 3, false));
        // sid uses the two-argument _is.a with no prototype and is stored as returned.
        this.setSid(_is.a(4, false));
        if(defaultUuid == null)
            defaultUuid = new DeviceId();
        this.setUuid((DeviceId)_is.a(defaultUuid, 5, false));
        this.setErrorCode(_is.a(errorCode, 6, false));
    }

    @Override
    public void a(f _os)
    {
        // code goes through _os.b while every other field goes through _os.a.
        _os.b(code, 0);
        // ads is passed even when null. sysSettings, appSettings, sid and uuid are skipped when
        // null, and errorCode is a primitive and always passed.
        _os.a(ads, 1);
        if(sysSettings != null)
            _os.a(sysSettings, 2);
        if(appSettings != null)
            _os.a(appSettings, 3);
        if(sid != null)
            _os.a(sid, 4);
        if(uuid != null)
            _os.a(uuid, 5);
        _os.a(errorCode, 6);
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(code, "code");
        _ds.a(ads, "ads");
        _ds.a(sysSettings, "sysSettings");
        _ds.a(appSettings, "appSettings");
        _ds.a(sid, "sid");
        _ds.a(uuid, "uuid");
        // Labels follow the field names except this one, which is written as error_code.
        _ds.a(errorCode, "error_code");
    }

    @Override
    public Object clone()
    {
        // If super.clone() throws CloneNotSupportedException, the assert fires only when
        // assertions are enabled; otherwise null is returned.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    @Override
    public boolean equals(Object other)
    {
        // The argument has to be an AdListResponse for this cast to succeed. The result is true
        // only when h.a returns true for all seven field pairs, checked in declaration order and
        // stopping at the first false.
        AdListResponse o = (AdListResponse)other;
        return h.a(code, o.code) && h.a(ads, o.ads) && h.a(sysSettings, o.sysSettings) && h.a(appSettings, o.appSettings) && h.a(sid, o.sid) && h.a(uuid, o.uuid) && h.a(errorCode, o.errorCode);
    }

    public byte code;
    public ArrayList ads;
    public AppSettings sysSettings;
    public AppSettings appSettings;
    public String sid;
    public DeviceId uuid;
    public short errorCode;
}
