package net.youmi.android.spotad;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Hashing and the request payload cipher.
 */
final class Crypto {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes; null when it cannot be computed.
	 */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.error("Crypto.md5", e);
			return null;
		}
	}

	/**
	 * Eight random hex digits, sent with a request and mixed into its key.
	 */
	static String nonce() {
		return String.format("%08x", random.nextInt());
	}

	/**
	 * XORs the payload with the key's bytes and returns it as URL-safe Base64.
	 */
	static String encrypt(byte[] data, String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	/**
	 * The SDK hides some of its strings; they are not decoded here.
	 */
	static String decodeHidden(String hidden) {
		throw new UnsupportedOperationException("hidden strings are not decoded");
	}
}
