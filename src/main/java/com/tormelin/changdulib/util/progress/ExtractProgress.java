package com.tormelin.changdulib.util.progress;

import com.tormelin.changdulib.util.Logger;

/**
 * How far the file being taken out of an archive has got: the extractor calls start with the file
 * it writes, then update after each block it copies.
 */
public final class ExtractProgress {

	private static String path;
	private static int percent;

	private ExtractProgress() {
	}

	/** A new file is being written; its progress starts at 0. */
	public static synchronized void start(String savePath) {
		path = savePath;
		percent = 0;
	}

	/**
	 * A block of len bytes (buf from off) was read after count bytes of an entry of total bytes;
	 * the share done is noted each time it grows by a whole percent.
	 */
	public static synchronized void update(long total, byte[] buf, int off, int len, int count) {
		// An unknown or empty entry size logs nothing.
		if (total <= 0) {
			return;
		}
		// count is the bytes before this block. The long cast keeps the sum from overflowing int.
		// E.g. 300 + 212 of 1024 bytes is 50%.
		int done = (int) ((count + (long) len) * 100 / total);
		// Logs once per new whole percent.
		if (done > percent) {
			// Capped at 100 when the entry outgrows its stated size.
			percent = Math.min(done, 100);
			Logger.debug("extract " + path + ": " + percent + "%");
		}
	}
}
