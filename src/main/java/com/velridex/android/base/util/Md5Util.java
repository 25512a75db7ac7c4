/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.velridex.android.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * md5 algorithm
	 * 
	 * @param source
	 * @return encode string (lower case)
	 */
	public static String md5(String source) throws Exception {
		String algorithm = "MD5";
		String result = "";
		try {
			// A null or empty source is not hashed, and the result is the empty string.
			if ((source != null) && (source.length() > 0)) {
				result = digest(source, algorithm);
			}
		} catch (NoSuchAlgorithmException ex) {
			throw ex;
		}
		return result;
	}

	private static String digest(String source, String algorithm) throws NoSuchAlgorithmException {
		// getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
		byte[] bs = source.getBytes();
		MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
		messageDigest.reset();
		messageDigest.update(bs);
		byte[] hash = messageDigest.digest();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			String tmp = Integer.toHexString(0xFF & hash[i]);
			// Pads one-digit bytes, e.g. 0x0a gives "a" and is written as "0a", so each byte takes
			// two characters.
			if (tmp.length() == 1) {
				hex.append('0');
			}
			hex.append(tmp);
		}
		return hex.toString();
	}
}
