/*
 * Encrypts and decrypts text with AES-128 in CBC mode with PKCS5 padding, keyed by the 16-byte MD5
 * digest of a secret string. Each encode draws a fresh random IV, puts it before the cipher text
 * and Base64-encodes the whole, so the same text gives a different result every time; decode
 * splits the IV back off. Example: 5 bytes of UTF-8 pad to 16 bytes of cipher text, 32 bytes with
 * the IV, which make 44 Base64 characters.
 */
package com.bralefen.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reversible encoding of the SDK's security requests and replies: AES-128/CBC/PKCS5 under the
 * MD5 of the key (the SDK secret), a random IV put before the cipher text, the whole in Base64.
 * The API server stand-in uses this same class.
 */
public class EsUtils {

    private static final int IV_LENGTH = 16;

    /**
     * volatile so that a key set on one thread is seen by others; setKey replaces the array and
     * never changes it in place.
     */
    private static volatile byte[] sKey = md5("");

    public static void setKey(String key) {
        sKey = md5(key == null ? "" : key);
    }

    /** Null for null input. */
    public static String encode(String content) {
        return encode(content, sKey);
    }

    /** The empty string when the text is not an encoding made under the current key. */
    public static String decode(String secret) {
        return decode(secret, sKey);
    }

    /** encode under the given key, leaving the current key alone. */
    public static String encode(String content, String key) {
        return encode(content, md5(key == null ? "" : key));
    }

    /** decode under the given key, leaving the current key alone. */
    public static String decode(String secret, String key) {
        return decode(secret, md5(key == null ? "" : key));
    }

    private static String encode(String content, byte[] keyBytes) {
        if (content == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            // Unlike decode, a failing encode throws rather than returning a value.
            throw new IllegalStateException("encode failed", e);
        }
    }

    private static String decode(String secret, byte[] keyBytes) {
        if (secret == null) {
            return "";
        }
        try {
            // trim drops surrounding whitespace such as a trailing newline, which the basic Base64
            // decoder would reject.
            byte[] in = Base64.getDecoder().decode(secret.trim());
            // Sixteen bytes or fewer hold no cipher text after the IV.
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or broken padding all end here, so callers cannot tell a
            // failure from an encoded empty string.
            return "";
        }
    }

    private static byte[] md5(String key) {
        try {
            return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
