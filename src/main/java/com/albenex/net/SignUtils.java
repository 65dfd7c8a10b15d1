/*
 * Provides MD5 hashing to lowercase hex and a signing helper that XORs that hex digest with a key
 * and Base64-encodes the result.
 */
package com.albenex.net;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of src, or "" if MD5 or UTF-8
     * is unavailable.
     */
    public static String md5(String src) {
        try {
            byte[] bytes = src.getBytes("utf8");
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(bytes, 0, bytes.length);
            byte[] md5Bytes = m.digest();
            return bytesToHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so negatives are shifted into 0..255, and values below 16 get
            // a leading zero to keep two digits per byte. For example, -1 becomes 255 and then
            // "ff", and 10 becomes "0a".
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * 按位异或
     *
     * @param plain
     * @param key
     * @return
     */
    public static String xorEncode(String plain, String key) {
        // Hashes plain first, then XORs each of the 32 hex characters with the key character at
        // the same position, cycling through the key: with key "ab", index 2 uses 'a' again. The
        // cast to byte keeps the low 8 bits. A null or empty key returns null. Base64.DEFAULT
        // wraps lines, so the result ends with a newline.
        String md5 = md5(plain);

        if (!TextUtils.isEmpty(key)) {
            byte raw[] = md5.getBytes();
            final int sLength = key.length();
            final int length = raw.length;
            final byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (raw[i] ^ key.charAt(i % sLength));
            }
            try {
                return new String(Base64.encode(data, Base64.DEFAULT), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
