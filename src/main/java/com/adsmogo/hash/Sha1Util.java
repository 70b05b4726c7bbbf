/*
 * Wraps the JDK's SHA-1 digest as a lower-case hex string.
 */
package com.adsmogo.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    /** The SHA-1 digest of the text's UTF-8 bytes, in lower-case hex. */
    public static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // The mask gives 0 to 255, so each byte becomes exactly two digits: 0x0a gives
                // "0a" and -1 gives "ff". The 20 digest bytes give 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A conforming JVM must support SHA-1 and UTF-8, so neither checked exception is
            // expected, and each is turned into an unchecked one.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
