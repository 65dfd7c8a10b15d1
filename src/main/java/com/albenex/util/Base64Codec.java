/*
 * Encodes bytes to Base64 text with '=' padding and decodes such text back, using two lookup
 * tables filled once in the static initializer. encode turns each 3-byte group into 4 characters,
 * then pads a 1- or 2-byte remainder. decode strips spaces, tabs, CR and LF, needs a multiple of
 * four characters, decodes all full quartets, then handles the last quartet separately so padding
 * is accepted only there. Invalid characters, a bad length or non-zero leftover bits give null,
 * and null input gives null.
 */
package com.albenex.util;

public final class Base64Codec {
    private static final int TABLE_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int GROUP_BITS = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_WORD_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    private static final int SIGN_BIT = -128;
    private static char PAD_CHAR = '=';
    /**
     * Maps each character code below 128 to its 6-bit value, or -1 for characters outside the
     * alphabet.
     */
    private static byte[] DECODE_TABLE = new byte[TABLE_SIZE];
    private static char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    static {
        int i;
        for (i = 0; i < TABLE_SIZE; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // 'A'–'Z' map to 0–25, 'a'–'z' to 26–51, '0'–'9' to 52–61, '+' to 62 and '/' to 63.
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
        // ENCODE_TABLE is the exact inverse, indexed by 6-bit value.
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 65);
        }
        i = 0;
        for (int j = 26; j <= 51; j++) {
            ENCODE_TABLE[j] = (char) (i + 97);
            i++;
        }
        i = 0;
        for (int j = 52; j <= 61; j++) {
            ENCODE_TABLE[j] = (char) (i + 48);
            i++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isValidBase64Char(char c) {
        // Checking c < 128 first keeps non-ASCII characters from indexing past the table; '=' is
        // not in the table, so it is invalid here.
        return c < TABLE_SIZE && DECODE_TABLE[c] != (byte) -1;
    }

    public static String encode(byte[] binVal) {
        if (binVal == null) {
            return null;
        }
        int totalBits = binVal.length * BYTE_BITS;
        if (totalBits == 0) {
            return "";
        }
        // The remainder is 0, 8 or 16 bits; e.g. 5 bytes give 40 bits, one full group plus 16
        // bits, so 2 quartets and 8 characters.
        int lastGroupBits = totalBits % GROUP_BITS;
        int i = totalBits / GROUP_BITS;
        if (lastGroupBits != 0) {
            i++;
        }
        char[] encoded = new char[(QUARTET_SIZE * i)];
        int k = 0;
        int groupCount = totalBits / GROUP_BITS;
        int n = 0;
        for (int j = 0; j < groupCount; j++) {
            byte val1 = binVal[n++];
            byte val2 = binVal[n++];
            byte b3 = binVal[n++];
            // The low 4 bits of the second byte and the low 2 bits of the first carry into the
            // next character; e.g. 0x4D 0x61 0x6E yield indices 19, 22, 5, 46, i.e. "TWFu".
            byte groupVal = (byte) (val2 & 0xf);
            byte low1 = (byte) (val1 & 3);
            // shifting a negative byte keeps its sign bits, so they are cleared explicitly
            byte val3 = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            byte val5 = (byte) ((val2 & SIGN_BIT) == 0 ? val2 >> 4 : val2 >> 4 ^ 0xf0);
            byte val6 = (byte) ((b3 & SIGN_BIT) == 0 ? b3 >> 6 : b3 >> 6 ^ 0xfc);
            encoded[k++] = ENCODE_TABLE[val3];
            encoded[k++] = ENCODE_TABLE[val5 | low1 << 4];
            encoded[k++] = ENCODE_TABLE[groupVal << 2 | val6];
            encoded[k++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // One leftover byte: its high 6 bits, then its low 2 bits moved to the top of a second
        // character, then "=="; e.g. 0xFF gives "/w==".
        if (lastGroupBits == BYTE_BITS) {
            byte val1 = binVal[n];
            byte val2 = (byte) (val1 & 3);
            byte val3 = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            encoded[k++] = ENCODE_TABLE[val3];
            encoded[k++] = ENCODE_TABLE[val2 << 4];
            encoded[k] = PAD_CHAR;
            encoded[k + 1] = PAD_CHAR;
        } else if (lastGroupBits == HALF_WORD_BITS) {
            byte val1 = binVal[n];
            n++;
            byte val2 = binVal[n];
            byte groupVal = (byte) (val2 & 0xf);
            byte low1 = (byte) (val1 & 3);
            byte val3 = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            byte val5 = (byte) ((val2 & SIGN_BIT) == 0 ? val2 >> 4 : val2 >> 4 ^ 0xf0);
            encoded[k++] = ENCODE_TABLE[val3];
            encoded[k++] = ENCODE_TABLE[val5 | low1 << 4];
            encoded[k] = ENCODE_TABLE[groupVal << 2];
            encoded[k + 1] = PAD_CHAR;
        }
        return new String(encoded);
    }

    public static byte[] decode(String base64Val) {
        if (base64Val == null) {
            return null;
        }
        char[] encoded = base64Val.toCharArray();
        // Whitespace is compacted in place, so only the first length characters are meaningful
        // afterwards.
        int length = removeWhitespace(encoded);
        // A length that is not a multiple of four gives null; empty or all-whitespace input gives
        // an empty array.
        if (length % QUARTET_SIZE != 0) {
            return null;
        }
        int numberQuadruple = length / QUARTET_SIZE;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for 3 bytes per quartet; the padded cases copy into a shorter array.
        byte[] decoded = new byte[(numberQuadruple * 3)];
        int j = 0;
        int num = 0;
        int i = 0;
        // Every quartet except the last must be all alphabet characters, so '=' anywhere earlier
        // gives null.
        for (; j < numberQuadruple - 1; j++) {
            char c1 = encoded[num++];
            if (!isValidBase64Char(c1)) {
                return null;
            }
            char c2 = encoded[num++];
            if (!isValidBase64Char(c2)) {
                return null;
            }
            char c3 = encoded[num++];
            if (!isValidBase64Char(c3)) {
                return null;
            }
            char c4 = encoded[num++];
            if (!isValidBase64Char(c4)) {
                return null;
            }
            byte val1 = DECODE_TABLE[c1];
            byte val2 = DECODE_TABLE[c2];
            byte val3 = DECODE_TABLE[c3];
            byte val4 = DECODE_TABLE[c4];
            // Reassembles 6+2, 4+4 and 2+6 bits; in val3 >> 2 & 0xf the shift binds before the
            // mask.
            decoded[i++] = (byte) (val1 << 2 | val2 >> 4);
            decoded[i++] = (byte) ((val2 & 0xf) << 4 | val3 >> 2 & 0xf);
            decoded[i++] = (byte) (val3 << 6 | val4);
        }
        char c1 = encoded[num++];
        if (isValidBase64Char(c1)) {
            char c2 = encoded[num++];
            if (isValidBase64Char(c2)) {
                byte val1 = DECODE_TABLE[c1];
                byte val2 = DECODE_TABLE[c2];
                char c3 = encoded[num];
                char c4 = encoded[num + 1];
                if (isValidBase64Char(c3) && isValidBase64Char(c4)) {
                    byte val3 = DECODE_TABLE[c3];
                    byte val4 = DECODE_TABLE[c4];
                    decoded[i] = (byte) (val1 << 2 | val2 >> 4);
                    decoded[i + 1] = (byte) ((val2 & 0xf) << 4 | val3 >> 2 & 0xf);
                    decoded[i + 2] = (byte) (val4 | val3 << 6);
                    return decoded;
                }
                // "xx==" holds one byte, and the second character's low 4 bits must be zero; e.g.
                // "/w==" gives 63<<2 | 48>>4 = 0xFF.
                if (isPadChar(c3) && isPadChar(c4)) {
                    if ((val2 & 0xf) != 0) {
                        return null;
                    }
                    // j now counts the full quartets, so j * 3 equals i, the number of bytes
                    // already written.
                    int copied = j * 3;
                    byte[] tmp = new byte[copied + 1];
                    System.arraycopy(decoded, 0, tmp, 0, copied);
                    tmp[i] = (byte) (val1 << 2 | val2 >> 4);
                    return tmp;
                }
                // "xxx=" holds two bytes, and the third character's low 2 bits must be zero.
                if (!isPadChar(c3) && isPadChar(c4)) {
                    byte val3 = DECODE_TABLE[c3];
                    if ((val3 & 3) != 0) {
                        return null;
                    }
                    int copied = j * 3;
                    byte[] tmp = new byte[copied + 2];
                    System.arraycopy(decoded, 0, tmp, 0, copied);
                    tmp[i] = (byte) (val1 << 2 | val2 >> 4);
                    tmp[i + 1] = (byte) (val3 >> 2 & 0xf | (val2 & 0xf) << 4);
                    return tmp;
                }
                // Any other arrangement, such as '=' third with a valid fourth character, gives
                // null.
                return null;
            }
        }
        return null;
    }

    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize] = data[i];
                newSize++;
            }
        }
        return newSize;
    }

    private static boolean isWhitespace(char octect) {
        // Only space, CR, LF and tab are treated as whitespace.
        return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
    }
}
