/*
 * Hashes a string as its UTF-8 bytes, or a byte array directly, with MD5 into 32 upper-case hex
 * digits, with a lower-case variant on top; every failure gives null rather than an exception.
 */
package com.norbelix.newwallpaper;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String s) {
		try {
			// A null s throws inside the try and comes back as null.
			return md5(s.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 32 hex digits, upper case.
	 */
	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the signed byte non-negative, so byte -1 prints as "FF"
				// and byte 10 as "0A".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null input gives null.
	 */
	public static String md5LowerCase(String s) {
		if (s == null)
			return null;
		String md5 = md5(s);
		return md5 == null ? null : md5.toLowerCase();
	}
}
