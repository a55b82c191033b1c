package com.ralmetix.sign;

import java.security.MessageDigest;

/**
 * Signs a request: the lower-case hex MD5 of its UTF-8 text.
 */
public class SignGenerator {
	public String generate(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask and %02x keep leading zeros: 16 digest bytes always give 32 chars.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
