/*
 * Holds an error reply with a code byte, a sid string, a DeviceId uuid and a short errorCode. a(d)
 * reads and a(f) passes them at indices 0 to 3, which must stay in step between the two methods.
 * a(StringBuilder,int) lists them with labels via a b_2. getCode is the only getter.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class ErrorReply extends g {
    public byte getCode()
    {

        return code;
    }
    @Override
    public void a(d _is)
    {
        // code is read with true; sid, uuid and errorCode pass false.
        this.setCode(_is.a(code, 0, true));
        this.setSid(_is.a(1, false));
        // Lazily built prototype for the uuid read, shared by all ErrorReply instances once set.
        if(defaultUuid == null)
            defaultUuid = new DeviceId();
        this.setUuid((DeviceId)_is.a(defaultUuid, 2, false));
        this.setErrorCode(_is.a(errorCode, 3, false));
    }

    public void setCode(byte code)
    {

        this.code = code;
    }
    public void setSid(String sid)
    {

        this.sid = sid;
    }
    @Override
    public void a(f _os)
    {
        // sid and uuid are skipped when null. With the constructor's start values, sid (empty) is
        // passed and uuid (null) is not.
        _os.b(code, 0);
        if(sid != null)
            _os.a(sid, 1);
        if(uuid != null)
            _os.a(uuid, 2);
        _os.a(errorCode, 3);
    }
    @Override
    public boolean equals(Object other)
    {
        ErrorReply o = (ErrorReply)other;
        // The argument has to be an ErrorReply for the cast to succeed. The result is true only
        // when h.a returns true for code, sid, uuid and errorCode in that order.
        return h.a(code, o.code) && h.a(sid, o.sid) && h.a(uuid, o.uuid) && h.a(errorCode, o.errorCode);
    }

    public void setUuid(DeviceId uuid)
    {

        this.uuid = uuid;
    }

    public ErrorReply()
    {
        code = 0;
        sid = "";
        uuid = null;
        errorCode = 0;
        this.setCode(code);
        this.setSid(sid);
        this.setUuid(uuid);
        this.setErrorCode(errorCode);
    }

    static DeviceId defaultUuid;
    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(code, "code");
        _ds.a(sid, "sid");
        _ds.a(uuid, "uuid");
        _ds.a(errorCode, "error_code");
    }

    public void setErrorCode(short errorCode)
    {

        this.errorCode = errorCode;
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

    public byte code;
    public String sid;
    public DeviceId uuid;
    public short errorCode;
}
