package com.tormelin.changdulib.parser.umd;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/** Checks that a file is a UMD book: it starts with the UMD magic number. */
public class UmdFileChecker {

	static final int MAGIC = 0xDE9A9B89;

	private final String path;

	public UmdFileChecker(String path) {
		this.path = path;
	}

	public void check() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try {
			// The number is stored little-endian, and DataInputStream reads big-endian, hence the
			// reversal.
			if (Integer.reverseBytes(in.readInt()) != MAGIC) {
				throw new IOException("not a UMD file: " + path);
			}
		} finally {
			// The stream is closed even when the check fails.
			in.close();
		}
	}
}
