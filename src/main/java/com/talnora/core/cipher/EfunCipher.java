/*
 * Encrypts strings with AES-CBC under a key hashed from a fixed seed. The output is Base64 of a
 * fresh random IV followed by the cipher text, and decryption splits that layout back. Both
 * directions swallow every error and give an empty string.
 */
package com.talnora.core.cipher;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the login data kept on the device: Base64 of a random IV followed by the cipher text.
 */
public class EfunCipher {

	private static final String SEED = "talnora.efun.kr.login";

	private static Cipher cipher(int mode, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Only the first 16 bytes of the SHA-256 digest are used, which gives an AES-128 key.
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return c;
	}

	public static String encryptEfunData(String data) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV per call makes the same text encrypt differently each time; decryption
			// reads the IV back from the first 16 bytes.
			new SecureRandom().nextBytes(iv);
			// Null is encrypted as the empty text.
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal((data == null ? "" : data).getBytes("UTF-8"));
			byte[] out = new byte[16 + enc.length];
			System.arraycopy(iv, 0, out, 0, 16);
			System.arraycopy(enc, 0, out, 16, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** Gives "" for null, "" or anything that is not our cipher text. */
	public static String decryptEfunData(String data) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			byte[] in = Base64.decode(data, Base64.NO_WRAP);
			byte[] iv = new byte[16];
			System.arraycopy(in, 0, iv, 0, 16);
			// Input shorter than 16 bytes fails in arraycopy, and wrong bytes fail on padding;
			// both end in the catch.
			return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
