/*
 * Computes MD5 digests as hex strings.
 */
package com.yuyh.library.utils.data.safe;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写 MD5（UTF-8）
     */
    public static String MD532(String sourceStr) {
        try {
            // Input is encoded as UTF-8 first. A null input throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sourceStr.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0–255, so each byte becomes exactly two hex
                // digits: -1 becomes "ff", and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
