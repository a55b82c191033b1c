package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes a password with the client's key before it is sent or saved: the keyed digest
 * (HMAC-SHA512) as 128 hex digits, which is how a saved, already encoded password is told
 * from a typed one (LoginService).
 */
public final class Md5Encoder {

	/**
	 * Digits are indexed by a 4-bit value, high half of a byte first.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	private static Md5Encoder instance;

	private Md5Encoder() {
	}

	public static synchronized Md5Encoder getInstance() {
		if (instance == null) {
			instance = new Md5Encoder();
		}
		return instance;
	}

	/** @return the 128 hex digits of the text's digest under the key */
	public String encode(String key, String text) {
		try {
			// A new Mac for each call: a Mac keeps its key and running state, so the shared
			// instance keeps none.
			Mac mac = Mac.getInstance("HmacSHA512");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA512"));
			byte[] d = mac.doFinal(text.getBytes("UTF-8"));
			char[] out = new char[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				// The mask drops the sign that >> carries in from a negative byte, e.g. byte -1
				// gives "ff". The 64 digest bytes give 128 digits.
				out[2 * i] = HEX[(d[i] >> 4) & 0xf];
				out[2 * i + 1] = HEX[d[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
