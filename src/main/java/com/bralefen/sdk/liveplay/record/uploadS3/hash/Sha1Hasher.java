/*
 * Hashes a byte array with the platform SHA-1 digest and renders the digest as lowercase hex, 40
 * characters for the 20-byte result.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {
    private static String toHex(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Each byte yields two characters, high nibble first; for example, 0xAF gives 'a' (10
            // - 10 + 97) and then 'f'.
            for (int halfbyte = (buf[i] >>> 4) & 15, two_halfs = 0; two_halfs < 2; two_halfs++) {
                if (halfbyte < 0 || halfbyte > 9) {
                    sb.append((char) ((halfbyte - 10) + 97));
                } else {
                    sb.append((char) (halfbyte + 48));
                }
                halfbyte = buf[i] & 15;
            }
        }
        return sb.toString();
    }

    public static String sha1(byte[] text) {
        byte[] buf = new byte[40];
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // text must be non-null, since its length is read here.
            md.update(text, 0, text.length);
            buf = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(buf);
    }
}
