package com.albenex.util;

/**
 * 密钥解码。这里不解码任何内容：输入原样返回。
 */
public class KeyDecoder {

    public static String decode(String value) {
        return value;
    }

    public static String decodeKey(String value) {
        return value;
    }

    public static String digest(String value) {
        return value;
    }
}
