/*
 * Holds a code byte, a data byte array, an optional sec byte array and an isCompressed flag. a(d)
 * and a(f) handle them at indices 0 to 3, the same index per field in both methods, and
 * a(StringBuilder,int) lists them with labels through a b_2.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class CompressedPayload extends g {


    public byte[] getData()
    {

        return data;
    }
    public void setCompressed(boolean isCompressed)
    {

        this.isCompressed = isCompressed;
    }
    @Override
    public void a(d _is)
    {
        this.setCode(_is.a(code, 0, true));
        // The one-byte zero arrays are built on the first read and then reused as prototypes: data
        // at index 1 with true, and sec at index 2 with false.
        if(defaultData == null)
        {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.setData(_is.a(defaultData, 1, true));
        if(defaultSec == null)
        {
            defaultSec = new byte[1];
            defaultSec[0] = 0;
        }
        this.setSec(_is.a(defaultSec, 2, false));
        // isCompressed is read by passing its current value, which is true on a new instance.
        this.setCompressed(_is.a(isCompressed, 3, false));
    }
    public void setCode(byte code)
    {

        this.code = code;
    }

    public void setData(byte[] data)
    {

        this.data = data;
    }

    /**
     * isCompressed starts true while data and sec start null. a(f) passes data without a null
     * check but skips sec when it is null.
     */
    public CompressedPayload()
    {
        code = 0;
        data = null;
        sec = null;
        isCompressed = true;
        this.setCode(code);
        this.setData(data);
        this.setSec(sec);
        this.setCompressed(isCompressed);
    }

    static byte[] defaultData;
    static byte[] defaultSec;
    public void setSec(byte[] sec)
    {

        this.sec = sec;
    }
    @Override
    public void a(f _os)
    {
        _os.b(code, 0);
        _os.a(data, 1);
        if(sec != null)
            _os.a(sec, 2);
        _os.a(isCompressed, 3);
    }
    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(code, "code");
        _ds.a(data, "data");
        _ds.a(sec, "sec");
        _ds.a(isCompressed, "isCompressed");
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

    @Override
    public boolean equals(Object other)
    {
        CompressedPayload o = (CompressedPayload)other;
        // The argument has to be a CompressedPayload for the cast to succeed. The result is true
        // only if h.a returns true for all four field pairs, left to right.
        return h.a(code, o.code) && h.a(data, o.data) && h.a(sec, o.sec) && h.a(isCompressed, o.isCompressed);
    }

    public byte code;
    public byte[] data;
    public byte[] sec;
    public boolean isCompressed;
}
