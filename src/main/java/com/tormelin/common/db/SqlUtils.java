package com.tormelin.common.db;

/**
 * Text put inside a quoted SQL literal by the given SQL: each single quote is doubled.
 */
public final class SqlUtils {

	private SqlUtils() {
	}

	/** @return the text with ' doubled; null becomes "" */
	public static String escape(String text) {
		// E.g. it's becomes it''s. Only quotes are touched, so the result must go inside '...'.
		return text == null ? "" : text.replace("'", "''");
	}
}
