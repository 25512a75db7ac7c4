/*
 * Encrypts and decrypts strings with AES and moves the ciphertext around as hex text. The key
 * comes from every second character of the given key string. encrypt returns lowercase hex.
 * decrypt reads hex of either case, since parseInt with radix 16 ignores case.
 */
package com.velridex.android.base.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	public static String decrypt(String data, String key) throws Exception {		
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, buildKey(key));
		byte[] decValue = c.doFinal(hexToBytes(data));
		return new String(decValue);
	}

	public static String encrypt(String data, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, buildKey(key));
		byte[] encValue = c.doFinal(data.getBytes());
		return bytesToHex(encValue).toLowerCase();
	}

	// Key bytes are the characters at even positions of the given key
	private static SecretKeySpec buildKey(String appKey) throws Exception {
		StringBuffer key = new StringBuffer(appKey);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			if (i % 2 == 0) {
				sb.append(key.substring(i, i + 1));
			}
		}

		// The key bytes must have a valid AES length, 16, 24 or 32; e.g. a 32-character key keeps
		// 16 characters and gives an AES-128 key.
		byte[] raw = sb.toString().getBytes("ASCII");
		return new SecretKeySpec(raw, "AES");
	}

	private static byte[] hexToBytes(String hex) {
		int len = hex.length();
		byte[] buf = new byte[len / 2];
		for (int iter = 0; iter != len / 2; ++iter) {
			buf[iter] = (byte) Integer.parseInt(
					hex.substring(iter * 2, (iter * 2) + 2), 16);
		}
		return buf;
	}

	private static String bytesToHex(byte[] data) {
		String hexStr = "";
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF keeps a negative byte positive, e.g. -1 becomes "ff", and
			// one-digit values get a leading zero.
			String h = Integer.toHexString(data[i] & 0xFF);
			if (h.length() == 1)
				hexStr += "0" + h;
			else
				hexStr += h;
		}
		return hexStr.toUpperCase();
	}

}
