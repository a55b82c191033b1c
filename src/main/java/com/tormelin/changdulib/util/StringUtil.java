package com.tormelin.changdulib.util;

/**
 * 字符串工具.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** @return whether the text is null or has no characters */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** @return the size in B, KB, MB or GB with {@code decimals} digits after the point, e.g. "1.5MB" */
	public static String formatSize(long bytes, int decimals) {
		String[] units = { "B", "KB", "MB", "GB" };
		double size = bytes;
		int unit = 0;
		// Stops at GB, so a larger size stays in GB; a negative size stays in B.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// E.g. 1536 with 1 decimal gives "1.5KB".
		return String.format("%." + decimals + "f%s", size, units[unit]);
	}
}
