/*
 * Stand-in codec (see g): the writer. Each field is its tag (varint), a type byte and the value:
 * integers as zigzag varints, booleans as a byte, strings and byte arrays as a length and the
 * bytes, structs as a length and their own fields, lists as a count and typed elements. A null
 * struct, list or string is left out.
 */
package com.a.b.a;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class f {
    static final int INT = 0;
    static final int BOOL = 1;
    static final int STRING = 2;
    static final int BYTES = 3;
    static final int STRUCT = 4;
    static final int LIST = 5;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void b(byte value, int tag) {
        a((long) value, tag);
    }

    public void a(long value, int tag) {
        field(tag, INT);
        varint((value << 1) ^ (value >> 63));
    }

    public void a(boolean value, int tag) {
        field(tag, BOOL);
        out.write(value ? 1 : 0);
    }

    public void a(String value, int tag) {
        if (value != null) {
            a(value.getBytes(StandardCharsets.UTF_8), tag, STRING);
        }
    }

    public void a(byte[] value, int tag) {
        if (value != null) {
            a(value, tag, BYTES);
        }
    }

    public void a(g value, int tag) {
        if (value != null) {
            a(struct(value), tag, STRUCT);
        }
    }

    public void a(Collection<?> value, int tag) {
        if (value == null) {
            return;
        }
        field(tag, LIST);
        varint(value.size());
        for (Object element : value) {
            if (element instanceof g) {
                out.write(STRUCT);
                bytes(struct((g) element));
            } else if (element instanceof String) {
                out.write(STRING);
                bytes(((String) element).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException("list element not written: " + element);
            }
        }
    }

    private static byte[] struct(g value) {
        f nested = new f();
        value.a(nested);
        return nested.toByteArray();
    }

    private void a(byte[] value, int tag, int type) {
        field(tag, type);
        bytes(value);
    }

    private void field(int tag, int type) {
        varint(tag);
        out.write(type);
    }

    private void bytes(byte[] value) {
        varint(value.length);
        out.write(value, 0, value.length);
    }

    private void varint(long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
