/*
 * Holds a configuration reply: a code byte, sysSettings and appSettings, a sid string, a DeviceId
 * uuid, a short errorCode and an isDebugMode flag. a(d) reads indices 0 to 6 into the fields
 * through setters. a(f) passes the same fields with matching indices, so both methods must change
 * together. a(StringBuilder,int) lists them with labels via a b_2. Its layout matches
 * AdListResponse without the ads list, with every later field moved down by one index and
 * isDebugMode added at index 6.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class ConfigResponse extends g {
    /**
     * Prototypes for the two AppSettings reads, created on first use in a(d) and shared by every
     * instance.
     */
    static AppSettings defaultSysSettings;
    static AppSettings defaultAppSettings;

    public void setUuid(DeviceId uuid)
    {

        this.uuid = uuid;
    }
    @Override
    public void a(f _os)
    {
        // code (through _os.b), errorCode and isDebugMode are always passed; the settings, sid and
        // uuid only when non-null.
        _os.b(code, 0);
        if(sysSettings != null)
            _os.a(sysSettings, 1);
        if(appSettings != null)
            _os.a(appSettings, 2);
        if(sid != null)
            _os.a(sid, 3);
        if(uuid != null)
            _os.a(uuid, 4);
        _os.a(errorCode, 5);
        _os.a(isDebugMode, 6);
    }
    @Override
    public void a(d _is)
    {
        // Only code is read with true as the third argument; indices 1 to 6 pass false.
        this.setCode(_is.a(code, 0, true));
        if(defaultSysSettings == null)
            defaultSysSettings = new AppSettings();
        this.setSysSettings((AppSettings)_is.a(defaultSysSettings, 1, false));
        if(defaultAppSettings == null)
            defaultAppSettings = new AppSettings();
        this.setAppSettings((AppSettings)_is.a(defaultAppSettings, 2, false));
        // sid comes from the two-argument _is.a, with no prototype.
        this.setSid(_is.a(3, false));
        if(defaultUuid == null)
            defaultUuid = new DeviceId();
        this.setUuid((DeviceId)_is.a(defaultUuid, 4, false));
        this.setErrorCode(_is.a(errorCode, 5, false));
        this.setDebugMode(_is.a(isDebugMode, 6, false));
    }
    @Override
    public boolean equals(Object other)
    {
        ConfigResponse o = (ConfigResponse)other;
        // The argument has to be a ConfigResponse for the cast to succeed. The result is true only
        // when h.a returns true for all seven field pairs in order.
        return h.a(code, o.code) && h.a(sysSettings, o.sysSettings) && h.a(appSettings, o.appSettings) && h.a(sid, o.sid) && h.a(uuid, o.uuid) && h.a(errorCode, o.errorCode) && h.a(isDebugMode, o.isDebugMode);
    }

    public void setAppSettings(AppSettings appSettings)
    {

        this.appSettings = appSettings;
    }

    public void setSysSettings(AppSettings sysSettings)
    {

        this.sysSettings = sysSettings;
    }
    public void setSid(String sid)
    {

        this.sid = sid;
    }

    public byte code;
    public AppSettings sysSettings;
    public AppSettings appSettings;
    public String sid;
    public DeviceId uuid;
    public short errorCode;
    public boolean isDebugMode;

    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(code, "code");
        _ds.a(sysSettings, "sysSettings");
        _ds.a(appSettings, "appSettings");
        _ds.a(sid, "sid");
        _ds.a(uuid, "uuid");
        _ds.a(errorCode, "error_code");
        // isDebugMode is labelled is_debug_mode and errorCode error_code; the other labels match
        // their fields.
        _ds.a(isDebugMode, "is_debug_mode");
    }

    public void setDebugMode(boolean isDebugMode)
    {

        this.isDebugMode = isDebugMode;
    }

    public void setErrorCode(short errorCode)
    {

        this.errorCode = errorCode;
    }
    public void setCode(byte code)
    {

        this.code = code;
    }
    @Override
    public Object clone()
    {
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

    /**
     * isDebugMode starts true and sid starts empty, so a new instance passes code, sid, errorCode
     * and isDebugMode to _os but skips the null settings and uuid.
     */
    public ConfigResponse()
    {
        code = 0;
        sysSettings = null;
        appSettings = null;
        sid = "";
        uuid = null;
        errorCode = 0;
        isDebugMode = true;
        this.setCode(code);
        this.setSysSettings(sysSettings);
        this.setAppSettings(appSettings);
        this.setSid(sid);
        this.setUuid(uuid);
        this.setErrorCode(errorCode);
        this.setDebugMode(isDebugMode);
    }

    /**
     * Prototype for the uuid read, created by a(d) the first time it is null and then shared.
     */
    static DeviceId defaultUuid;
}
