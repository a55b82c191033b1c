package com.tormelin.changdulib.util.digest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要: the digest of a text (its UTF-8 bytes) or a stream, as 32 lower-case hex digits.
 */
public class Md5Digest {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public String digest(String text) {
		try {
			// A null text throws. A byte-array stream never fails to read, so this never returns
			// null.
			return digest(new ByteArrayInputStream(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the digest, or null when the stream cannot be read */
	public String digest(InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Read in 8 KB blocks, so a large file never has to fit in memory.
			byte[] buf = new byte[8192];
			int n;
			// read gives -1 at the end and never 0 for a non-empty buffer, so the loop stops only
			// at the end.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			// The 16 MD5 bytes give 32 digits.
			byte[] d = md.digest();
			char[] out = new char[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				out[2 * i] = HEX[(d[i] >> 4) & 0xf];
				out[2 * i + 1] = HEX[d[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			// A read error gives null, not a partial digest. The stream is left open for the
			// caller to close.
			return null;
		}
	}
}
