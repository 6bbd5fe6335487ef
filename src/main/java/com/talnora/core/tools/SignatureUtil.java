/*
 * Hashes the first signing certificate of an installed package with SHA-1, then formats the bytes
 * as upper-case hex, either joined or colon-separated.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * SHA-1 of the first signature of a package, in upper-case hex.
 */
public class SignatureUtil {

	public static String getSignatureSHA1(Context ctx, String packageName) throws Exception {
		return hex(sha1(ctx, packageName), "").toUpperCase();
	}

	public static String getSignatureSHA1WithColon(Context ctx, String packageName) throws Exception {
		return hex(sha1(ctx, packageName), ":").toUpperCase();
	}

	@SuppressWarnings("deprecation")
	private static byte[] sha1(Context ctx, String packageName) throws Exception {
		// Only signatures[0] is hashed, so any further signers are ignored. An unknown package
		// throws NameNotFoundException to the caller.
		byte[] cert = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0]
				.toByteArray();
		return MessageDigest.getInstance("SHA-1").digest(cert);
	}

	static String hex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// Masking with 0xff keeps negative bytes to two digits. For example, -1 gives ff.
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
