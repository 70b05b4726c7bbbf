/*
 * Stand-in codec (see g): prints a message's fields, one "name: value" line each, indented two
 * spaces per level; structs and list elements go one level deeper.
 */
package com.a.b.a;

import java.util.Collection;

public class b_2 {
    private final StringBuilder out;
    private final int level;

    public b_2(StringBuilder out, int level) {
        this.out = out;
        this.level = level;
    }

    public b_2 a(long value, String name) {
        return line(name, String.valueOf(value));
    }

    public b_2 a(Object value, String name) {
        if (value instanceof g) {
            line(name, "");
            ((g) value).a(out, level + 1);
        } else if (value instanceof Collection) {
            line(name, "[" + ((Collection<?>) value).size() + "]");
            for (Object element : (Collection<?>) value) {
                new b_2(out, level + 1).a(element, "-");
            }
        } else if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02x", b & 0xff));
            }
            line(name, hex.toString());
        } else {
            line(name, String.valueOf(value));
        }
        return this;
    }

    private b_2 line(String name, String value) {
        for (int i = 0; i < level; i++) {
            out.append("  ");
        }
        out.append(name).append(": ").append(value).append('\n');
        return this;
    }
}
