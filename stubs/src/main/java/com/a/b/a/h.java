/*
 * Stand-in codec (see g): equality of message fields, null-safe, with byte arrays compared by
 * content.
 */
package com.a.b.a;

import java.util.Arrays;

public class h {
    public static boolean a(long x, long y) {
        return x == y;
    }

    public static boolean a(boolean x, boolean y) {
        return x == y;
    }

    public static boolean a(Object x, Object y) {
        if (x instanceof byte[] && y instanceof byte[]) {
            return Arrays.equals((byte[]) x, (byte[]) y);
        }
        return x == null ? y == null : x.equals(y);
    }
}
