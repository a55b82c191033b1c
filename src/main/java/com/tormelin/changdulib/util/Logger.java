package com.tormelin.changdulib.util;

import android.util.Log;

/**
 * 日志工具: one log for the whole library; the level is a bit mask
 * (VERBOSE 1, DEBUG 2, INFO 4, WARN 8, ERROR 16; 31 shows all).
 */
public final class Logger {

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 4;
	public static final int WARN = 8;
	public static final int ERROR = 16;

	private static final String TAG = "PandaReader";

	private static int logLevel = WARN | ERROR;

	private Logger() {
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void e(Object msg) {
		out(ERROR, msg);
	}

	public static void e() {
		out(ERROR, where());
	}

	public static void warn(Object msg) {
		out(WARN, msg);
	}

	public static void info(Object msg) {
		out(INFO, msg);
	}

	public static void debug(Object msg) {
		out(DEBUG, msg);
	}

	public static void trace(Object msg) {
		out(VERBOSE, msg);
	}

	public static void trace() {
		out(VERBOSE, where());
	}

	// the caller of the Logger method that has no message
	private static String where() {
		StackTraceElement[] st = new Throwable().getStackTrace();
		return st.length > 2 ? st[2].toString() : "";
	}

	private static void out(int level, Object msg) {
		if ((logLevel & level) == 0) {
			return;
		}
		String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
		switch (level) {
		case ERROR:
			Log.e(TAG, text);
			break;
		case WARN:
			Log.w(TAG, text);
			break;
		case INFO:
			Log.i(TAG, text);
			break;
		case DEBUG:
			Log.d(TAG, text);
			break;
		default:
			Log.v(TAG, text);
		}
	}
}
