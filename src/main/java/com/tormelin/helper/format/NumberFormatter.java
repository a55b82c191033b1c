package com.tormelin.helper.format;

import com.tormelin.helper.NumberParser;

/**
 * Reads the numbers and flags of server items: counts come as texts, flags as 0 (no) or 1 (yes).
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** @return the count a text holds, or 0 */
	public static int toInt(String count) {
		return NumberParser.parseInt(count, 0);
	}

	public static int parseInt(String count) {
		return toInt(count);
	}

	public static int parse(String count) {
		return toInt(count);
	}

	/** @return the count shown for a server's count text */
	public static int formatCount(String count) {
		return toInt(count);
	}

	public static int format(String count) {
		return toInt(count);
	}

	/** @return whether a flag is set (1) */
	public static boolean toBool(int flag) {
		return flag == 1;
	}

	public static boolean toBoolean(int flag) {
		return toBool(flag);
	}

	public static boolean isTrue(int flag) {
		return toBool(flag);
	}

	public static boolean isFlagOn(int flag) {
		return toBool(flag);
	}

	public static boolean parseFlag(int flag) {
		return toBool(flag);
	}
}
