/*
 * Stand-in for an outside tagged-struct codec under obfuscated names (com.a.b.a): a small working
 * tag-type-value codec written for the ad.protocol messages, with only the members they call.
 * g is the base of every message: it writes itself to an f, reads itself from a d, and prints
 * itself through a b_2.
 */
package com.a.b.a;

public abstract class g implements Cloneable {

    /** Writes the fields, each under its tag. */
    public abstract void a(f out);

    /** Reads the fields by tag. */
    public abstract void a(d in);

    /** Prints the fields, indented by level. */
    public abstract void a(StringBuilder out, int level);
}
