package com.tormelin.helper;

/**
 * Numbers from texts that may hold none: the parsers give a default instead of throwing.
 */
public final class NumberParser {

	private NumberParser() {
	}

	/** @return whether the text is a whole number (an optional '-' and digits) */
	public static boolean isNumeric(String text) {
		// No range check: "99999999999" matches here, yet parseInt then gives the default.
		return text != null && text.matches("-?\\d+");
	}

	/** @return the text's int, or {@code def} when it holds none */
	public static int parseInt(String text, int def) {
		try {
			// Trimmed first, so " 42 " gives 42. A null text throws here and also gives def.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** @return the text's int, or 0 */
	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int toInt(String text) {
		return parseInt(text, 0);
	}

	/** @return the text's number, or 0 */
	public static double parseDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float toFloat(String text) {
		return (float) parseDouble(text);
	}
}
