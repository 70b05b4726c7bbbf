/*
 * Holds an error response: a code byte, a sid string, a DeviceId uuid and a short errorCode. a(d)
 * fills them from indices 0 to 3 and a(f) passes them under the same indices, so any index change
 * has to be made in both methods. a(StringBuilder,int) lists them with labels via a b_2.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class ErrorResponse extends g {

    public void setUuid(DeviceId uuid)
    {

        this.uuid = uuid;
    }
    @Override
    public void a(d _is)
    {
        // Only index 0 is read with true as the third argument.
        this.setCode(_is.a(code, 0, true));
        this.setSid(_is.a(1, false));
        // The prototype is created on the first read that finds it null and kept for every later
        // read.
        if(defaultUuid == null)
            defaultUuid = new DeviceId();
        this.setUuid((DeviceId)_is.a(defaultUuid, 2, false));
        this.setErrorCode(_is.a(errorCode, 3, false));
    }
    public void setCode(byte code)
    {

        this.code = code;
    }
    @Override
    public void a(f _os)
    {
        // code goes through _os.b and errorCode is always passed; sid and uuid are passed only
        // when non-null.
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
        ErrorResponse o = (ErrorResponse)other;
        // The argument has to be an ErrorResponse for the cast to succeed. The result is true only
        // if h.a returns true for all four field pairs in order.
        return h.a(code, o.code) && h.a(sid, o.sid) && h.a(uuid, o.uuid) && h.a(errorCode, o.errorCode);
    }

    /**
     * sid starts empty and uuid null, so a fresh instance emits indices 0, 1 and 3 from a(f).
     */
    public ErrorResponse()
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
    public void setSid(String sid)
    {

        this.sid = sid;
    }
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
