package com.talnora.core.tools;

import java.security.MessageDigest;

public class EfunStringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Hex MD5 of the UTF-8 bytes, lower case unless upperCase. */
	public static String toMd5(String s, boolean upperCase) {
		try {
			String hex = SignatureUtil.hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")), "");
			return upperCase ? hex.toUpperCase() : hex;
		} catch (Exception e) {
			return "";
		}
	}
}
