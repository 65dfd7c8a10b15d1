/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns Base64, and decrypt reverses
 * it. Both build the key from the raw bytes of the key string and return an empty string on any
 * failure.
 */
package com.albenex.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密、解密
 */
public class AesCipher {

	public static final String KEY = "YOUR_AES_KEY_ONE";
	public static final String IV = "YOUR_AES_KEY_TWO";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static  String encrypt(String key, String src) {
		try {
			Key skey = buildKey(key);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			// getBytes and new String both use the platform default charset, so encrypting and
			// decrypting must share it.
			byte[] enc = cipher.doFinal(src.getBytes());
			String s = Base64.encodeToString(enc,Base64.DEFAULT);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static  String decrypt(String key, String data) {
		try {
			Key skey = buildKey(key);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, skey);
			byte[] result = cipher.doFinal(Base64.decode(data,Base64.DEFAULT));
			// Surrounding whitespace is trimmed, so plaintext that starts or ends with spaces does
			// not round-trip exactly.
			String s = new String(result).trim();
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Key buildKey(String key) throws Exception {

		try {
			// AES needs a 16, 24 or 32 byte key; any other length fails at cipher.init and the
			// caller returns "".
			Key skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			return skeySpec;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
