/*
 * Stand-in codec (see g and f): the reader. It reads the fields of one struct by tag; each read
 * gives the value under the tag, or, when the tag is absent, the default it is handed for a
 * number or boolean and null for what the writer leaves out when null (strings, byte arrays,
 * structs, lists). It throws IllegalStateException when a required tag is absent or holds another
 * type. Structs and list elements are made from the template's class.
 */
package com.a.b.a;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d {
    private final byte[] data;
    private int pos;
    /** tag -> {type, value}: Long, Boolean, byte[] (strings, bytes, structs) or List of {type, byte[]}. */
    private final Map<Integer, Object[]> fields = new HashMap<Integer, Object[]>();

    public d(byte[] data) {
        this.data = data;
        while (pos < data.length) {
            int tag = (int) varint();
            int type = data[pos++];
            fields.put(tag, new Object[] {type, value(type)});
        }
    }

    public byte a(byte value, int tag, boolean required) {
        return (byte) a((long) value, tag, required);
    }

    public short a(short value, int tag, boolean required) {
        return (short) a((long) value, tag, required);
    }

    public int a(int value, int tag, boolean required) {
        return (int) a((long) value, tag, required);
    }

    public long a(long value, int tag, boolean required) {
        Object read = field(tag, f.INT, required);
        return read == null ? value : (Long) read;
    }

    public boolean a(boolean value, int tag, boolean required) {
        Object read = field(tag, f.BOOL, required);
        return read == null ? value : (Boolean) read;
    }

    /** A string; null when the tag is absent. */
    public String a(int tag, boolean required) {
        byte[] read = (byte[]) field(tag, f.STRING, required);
        return read == null ? null : new String(read, StandardCharsets.UTF_8);
    }

    public byte[] a(byte[] template, int tag, boolean required) {
        return (byte[]) field(tag, f.BYTES, required);
    }

    /** A struct of the template's class. */
    public g a(g template, int tag, boolean required) {
        byte[] read = (byte[]) field(tag, f.STRUCT, required);
        return read == null ? null : struct(template, read);
    }

    /** A list whose elements are of the template list's first element's type. */
    public Object a(Object template, int tag, boolean required) {
        List<?> read = (List<?>) field(tag, f.LIST, required);
        if (read == null) {
            return null;
        }
        Object element = ((List<?>) template).get(0);
        ArrayList<Object> list = new ArrayList<Object>();
        for (Object item : read) {
            Object[] typed = (Object[]) item;
            boolean struct = (Integer) typed[0] == f.STRUCT;
            if (struct != element instanceof g) {
                throw new IllegalStateException("list at tag " + tag + " holds other elements");
            }
            list.add(struct ? struct((g) element, (byte[]) typed[1])
                    : new String((byte[]) typed[1], StandardCharsets.UTF_8));
        }
        return list;
    }

    private static g struct(g template, byte[] data) {
        try {
            g value = template.getClass().getDeclaredConstructor().newInstance();
            value.a(new d(data));
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + template.getClass().getName(), e);
        }
    }

    private Object field(int tag, int type, boolean required) {
        Object[] field = fields.get(tag);
        if (field == null) {
            if (required) {
                throw new IllegalStateException("required tag " + tag + " is missing");
            }
            return null;
        } else if ((Integer) field[0] != type) {
            throw new IllegalStateException("tag " + tag + " holds type " + field[0] + ", not " + type);
        }
        return field[1];
    }

    private Object value(int type) {
        switch (type) {
            case f.INT:
                long zigzag = varint();
                return (zigzag >>> 1) ^ -(zigzag & 1);
            case f.BOOL:
                return data[pos++] != 0;
            case f.LIST:
                List<Object[]> list = new ArrayList<Object[]>();
                for (long count = varint(); count > 0; count--) {
                    int element = data[pos++];
                    list.add(new Object[] {element, bytes()});
                }
                return list;
            default:
                return bytes();
        }
    }

    private byte[] bytes() {
        int length = (int) varint();
        byte[] value = new byte[length];
        System.arraycopy(data, pos, value, 0, length);
        pos += length;
        return value;
    }

    private long varint() {
        long value = 0;
        for (int shift = 0;; shift += 7) {
            int b = data[pos++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }
}
