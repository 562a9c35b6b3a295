/*
 * Turns bytes into Base64 text. Each full three-byte group becomes four characters from the encode
 * table, and one or two leftover bytes become a padded final quartet. The static block fills both
 * tables once at class load, and encode reads only the encode table and keeps no other state.
 */
package com.bralefen.sdk.hjbase.network.codec;

/**
 * Base64 encoder using the standard alphabet and '=' padding; only encoding is offered, and the
 * decode table is filled but not read here.
 */
public final class Base64 {
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
    private static char PAD_CHAR = '=';

    static {
        int i;
        int j;
        // Any character that is not in the alphabet maps to -1.
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // The three runs get the values 0 to 25, 26 to 51 and 52 to 61, and two single characters
        // take 62 and 63.
        for (i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) ((i - 97) + 26);
        }
        for (i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) ((i - 48) + 52);
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
        // The encode table is the inverse of the decode table: each index from 0 to 63 gets the
        // character whose decode entry is that index.
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 65);
        }
        j = 0;
        for (i = 26; i <= 51; i++) {
            ENCODE_TABLE[i] = (char) (j + 97);
            j++;
        }
        j = 0;
        for (i = 52; i <= 61; i++) {
            ENCODE_TABLE[i] = (char) (j + 48);
            j++;
        }
        ENCODE_TABLE[62] = (char) 43;
        ENCODE_TABLE[63] = (char) 47;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int allBits = data.length * 8;
        if (allBits == 0) {
            return "";
        }
        // For 5 bytes, allBits is 40, match is 1 and the remainder is 16, so two quartets and
        // eight characters are produced, ending in one '='.
        int fewerThan24bits = allBits % 24;
        int match = allBits / 24;
        int quartetCount = fewerThan24bits != 0 ? match + 1 : match;
        char[] buffer = new char[(quartetCount * 4)];
        int j = 0;
        int k = 0;
        int i = 0;
        // Each pass turns three bytes into four 6-bit indices: the top six bits of b1, then b1's
        // low two bits with b2's top four, then b2's low four bits with b3's top two, and finally
        // b3's low six bits.
        while (i < match) {
            byte b1 = data[k++];
            byte b2 = data[k++];
            byte b3 = data[k++];
            byte low2 = (byte) (b2 & 15);
            byte low1 = (byte) (b1 & 3);
            // Java shifts bytes with the sign bit, so the XOR clears the copied high bits and
            // leaves a 0 to 63 index; for example, 0xFF >> 2 gives -1, and -1 ^ 192 gives 63.
            byte val1 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
            byte val2 = (b2 & 128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 240);
            byte val3 = (b3 & 128) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 252);
            buffer[j++] = ENCODE_TABLE[val1];
            // low1 << 4 places b1's last two bits above b2's top four bits, so the largest index
            // is 48 + 15 = 63.
            buffer[j++] = ENCODE_TABLE[val2 | (low1 << 4)];
            buffer[j++] = ENCODE_TABLE[val3 | (low2 << 2)];
            // b3 & 63 is already an int from 0 to 63, so no sign fix is needed.
            buffer[j++] = ENCODE_TABLE[b3 & 63];
            i++;
        }
        // One leftover byte gives two characters and two pad characters.
        if (fewerThan24bits == 8) {
            byte b1 = data[k];
            byte low1 = (byte) (b1 & 3);
            byte val1 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
            buffer[j++] = ENCODE_TABLE[val1];
            // The missing second byte counts as zero, so only b1's low two bits fill the second
            // index.
            buffer[j++] = ENCODE_TABLE[low1 << 4];
            buffer[j++] = PAD_CHAR;
            buffer[j++] = PAD_CHAR;
        } else if (fewerThan24bits == 16) {
            byte b1 = data[k];
            byte b2 = data[k + 1];
            byte low2 = (byte) (b2 & 15);
            byte low1 = (byte) (b1 & 3);
            byte val1 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
            byte val2 = (b2 & 128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 240);
            buffer[j++] = ENCODE_TABLE[val1];
            buffer[j++] = ENCODE_TABLE[val2 | (low1 << 4)];
            // b2's low four bits move to the top of the third index, and the absent third byte
            // contributes zeros.
            buffer[j++] = ENCODE_TABLE[low2 << 2];
            buffer[j++] = PAD_CHAR;
        }
        return new String(buffer);
    }
}
