package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * Base of every reply table: the constructor hands the reply bytes to parseData, which fills
 * resultState, errMsg and the subclass's fields.
 */
public abstract class BaseNdData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int resultState;
	public String errMsg;

	public BaseNdData() {
	}

	public BaseNdData(byte[] data) {
		// parseData runs inside this constructor, before a subclass's field initialisers. An
		// initialiser on a parsed field would overwrite the parsed value.
		parseData(data);
	}

	abstract void parseData(byte[] data);

	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean parseBoolean(String value) {
		// Only "1", or "true" in any case, counts as true; null gives false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * Base of the plain records nested in a table.
	 */
	public static class Args implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class Pagination implements Serializable {
		private static final long serialVersionUID = 1L;

		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;

		/**
		 * Copies all four fields; info must not be null.
		 */
		public void setPageInfo(Pagination info) {
			pageIndex = info.pageIndex;
			pageNum = info.pageNum;
			pageSize = info.pageSize;
			recordNum = info.recordNum;
		}
	}
}
