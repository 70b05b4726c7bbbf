/*
 * Holds a code byte, os and sdkVersion strings, a data byte array, an optional sec byte array and
 * an isCompressed flag. a(d) and a(f) use indices 0 to 5 with the same index per field, and
 * a(StringBuilder,int) lists them with labels through a b_2. code, data, sec and isCompressed
 * match CompressedPayload's fields, moved up two indices to make room for os and sdkVersion at 1
 * and 2.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class SdkEnvelope extends g {
    /**
     * The initializers set the same start values that the constructor assigns again and passes
     * through the setters.
     */
    public byte code = 0;
    public String os = "";
    public String sdkVersion = "";
    public byte[] data = null;
    public byte[] sec = null;
    public boolean isCompressed = true;

    @Override
    public void a(d _is)
    {
        // Indices 0 to 3 are read with true as the third argument; sec and isCompressed pass
        // false.
        this.setCode(_is.a(code, 0, true));
        // os and sdkVersion use the two-argument _is.a with no prototype.
        this.setOs(_is.a(1, true));
        this.setSdkVersion(_is.a(2, true));
        if(defaultData == null)
        {
            // The one-byte zero arrays are built on first read and reused as prototypes for data
            // at index 3 and sec at index 4.
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.setData(_is.a(defaultData, 3, true));
        if(defaultSec == null)
        {
            defaultSec = new byte[1];
            defaultSec[0] = 0;
        }
        this.setSec(_is.a(defaultSec, 4, false));
        this.setCompressed(_is.a(isCompressed, 5, false));
    }

    public void setData(byte[] data)
    {

        this.data = data;
    }
    @Override
    public boolean equals(Object other)
    {
        SdkEnvelope o = (SdkEnvelope)other;
        // The argument has to be an SdkEnvelope for the cast to succeed. The result is true only
        // when h.a returns true for all six field pairs in order.
        return h.a(code, o.code) && h.a(os, o.os) && h.a(sdkVersion, o.sdkVersion) && h.a(data, o.data) && h.a(sec, o.sec) && h.a(isCompressed, o.isCompressed);
    }
    @Override
    public void a(f _os)
    {
        _os.b(code, 0);
        // os, sdkVersion and data are passed without null checks. Only sec is skipped when null,
        // and on a new instance it starts null.
        _os.a(os, 1);
        _os.a(sdkVersion, 2);
        _os.a(data, 3);
        if(sec != null)
            _os.a(sec, 4);
        _os.a(isCompressed, 5);
    }

    public SdkEnvelope()
    {
        code = 0;
        os = "";
        sdkVersion = "";
        data = null;
        sec = null;
        isCompressed = true;
        this.setCode(code);
        this.setOs(os);
        this.setSdkVersion(sdkVersion);
        this.setData(data);
        this.setSec(sec);
        this.setCompressed(isCompressed);
    }

    public void setCode(byte code)
    {

        this.code = code;
    }
    public void setSdkVersion(String sdkVersion)
    {

        this.sdkVersion = sdkVersion;
    }
    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(code, "code");
        _ds.a(os, "os");
        _ds.a(sdkVersion, "sdkVersion");
        _ds.a(data, "data");
        _ds.a(sec, "sec");
        _ds.a(isCompressed, "isCompressed");
    }

    static byte[] defaultData;
    static byte[] defaultSec;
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

    public void setSec(byte[] sec)
    {

        this.sec = sec;
    }
    public void setOs(String os)
    {

        this.os = os;
    }
    public void setCompressed(boolean isCompressed)
    {

        this.isCompressed = isCompressed;
    }

}
