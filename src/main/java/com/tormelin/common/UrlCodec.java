package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.LibInitializer;
import com.tormelin.changdulib.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 编码: whole URLs keep their syntax and only get the characters a URL may not hold
 * (spaces, Chinese text, ...) percent-escaped as UTF-8; single values are form-encoded.
 */
public final class UrlCodec {

	private static final String UTF8 = "UTF-8";
	// characters a URL holds as they are: unreserved, reserved and '%' of escapes already made
	private static final String URL_CHARS = "-_.~!*'();:@&=+$,/?#[]%";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private UrlCodec() {
	}

	/** Escapes the characters of a URL that a URL may not hold. */
	public static String encode(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.length() + 16);
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// The c < 0x80 test lets only ASCII letters and digits pass. isLetterOrDigit alone
				// would also pass Chinese characters.
				if (c < 0x80 && (Character.isLetterOrDigit(c) || URL_CHARS.indexOf(c) >= 0)) {
					sb.append(c);
					continue;
				}
				int end = i + 1;
				// A surrogate pair is one code point, so both chars are encoded together. Encoded
				// alone, each half would come out wrong.
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				for (byte b : url.substring(i, end).getBytes(UTF8)) {
					// Each UTF-8 byte becomes %XX, e.g. a space gives %20 and 'é' gives %C3%A9.
					// The & 0xf drops the sign bits of negative bytes.
					sb.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
				}
				// This skips the low surrogate of an encoded pair; the loop's i++ then moves past
				// end - 1.
				i = end - 1;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(e);
			return url;
		}
		return sb.toString();
	}

	/** Form-encodes one value (spaces become '+'). */
	public static String encode(String value, String charset) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			Logger.e(e);
			return value;
		}
	}

	/** Decodes a UTF-8 escaped value; a value that is not well escaped is returned as it is. */
	public static String decodeParam(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			return URLDecoder.decode(value, UTF8);
		} catch (Exception e) {
			Logger.e(e);
			return value;
		}
	}

	/**
	 * Decodes a URL that an action carries escaped as its argument (tobrowser of type 1, visit);
	 * a URL that holds no escapes comes back as it is.
	 */

	/** Adds the saved session id to a URL. */
	public static String appendSessionId(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String sessionId = FileUtil.getSessionKey(LibInitializer.getContext());
		// Without a saved session id the url comes back unchanged.
		if (TextUtils.isEmpty(sessionId)) {
			return url;
		}
		// No '?' adds '?'. A trailing '?' or '&' adds nothing (0). Otherwise '&' is added. E.g.
		// with id s1, "a" gives "a?sessionid=s1" and "a?x=1" gives "a?x=1&sessionid=s1".
		char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
		return sep == 0 ? url + "sessionid=" + sessionId : url + sep + "sessionid=" + sessionId;
	}
}
