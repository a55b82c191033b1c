/*
 * Keeps per-book push switches in two preference files. book_push_info holds each book's
 * ReaderOptions as JSON, and book_push_pending holds the on/off value that each book still has to
 * report. setPushEnabled writes both and calls start(), which sends every pending book with
 * request 70006 on a background thread. An entry is cleared only when the server accepted exactly
 * the value that was sent. Throughout, a book's key is record.url or else record.chapterId.
 */
package com.tormelin.zone.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The books whose new chapters the server pushes (1014). One record a book, kept in preferences
 * under the book id: the book's ReaderOptions with autoScroll telling whether pushing is on.
 */
public class PushManager {

	private static final String PREFS_NAME = "book_push_info";

	/** The books whose push state the user changed and the server (70006) has not yet taken */
	private static final String PREFS_PENDING = "book_push_pending";

	/** Keeps the sending threads one after another */
	private static final Object SEND_LOCK = new Object();

	/**
	 * Stores the server's push status (non-zero: on) for the book of the record; false when the
	 * record names no book or can't be stored.
	 */
	public static boolean updatePushStatus(ReaderOptions record, int status) {
		if (record == null) {
			return false;
		}
		// The key is url when set, otherwise chapterId; with neither, the record is refused.
		String bookId = !TextUtils.isEmpty(record.url) ? record.url : record.chapterId;
		if (TextUtils.isEmpty(bookId)) {
			return false;
		}
		// Stored as a boolean, so any non-zero status, 2 for example, counts as on.
		record.autoScroll = status != 0;
		try {
			JSONObject json = new JSONObject();
			json.put("url", bookId);
			json.put("title", record.title);
			json.put("chapterId", record.chapterId);
			json.put("index", record.index);
			json.put("fontSize", record.fontSize);
			json.put("lineSpacing", record.lineSpacing);
			json.put("autoScroll", record.autoScroll);
			// commit writes synchronously, and its result becomes the return value.
			return prefs().edit().putString(bookId, json.toString()).commit();
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the book can't take pushes: a record with no book id can't be stored or sent. */
	public static boolean isExcluded(String bookId) {
		return TextUtils.isEmpty(bookId);
	}

	/** The stored record of the book, or null. */
	public static ReaderOptions getPushInfo(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return null;
		}
		// A book never stored, or a value that is not valid JSON, gives null; missing fields fall
		// back to the optX defaults of empty string, 0 and false.
		String value = prefs().getString(bookId, null);
		if (value == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(value);
			ReaderOptions record = new ReaderOptions();
			record.url = json.optString("url");
			record.title = json.optString("title");
			record.chapterId = json.optString("chapterId");
			record.index = json.optInt("index");
			record.fontSize = json.optInt("fontSize");
			record.lineSpacing = json.optInt("lineSpacing");
			record.autoScroll = json.optBoolean("autoScroll");
			return record;
		} catch (Exception e) {
			return null;
		}
	}

	/** The user switched pushing for the book: stores it and sends it to the server. */
	public static void setPushEnabled(ReaderOptions record, boolean enabled) {
		if (updatePushStatus(record, enabled ? 1 : 0)) {
			// Same key rule as updatePushStatus, so the pending entry matches the stored record.
			String bookId = !TextUtils.isEmpty(record.url) ? record.url : record.chapterId;
			// Pending edits hold the class lock so they cannot interleave with the
			// check-and-remove in start().
			synchronized (PushManager.class) {
				pending().edit().putBoolean(bookId, enabled).commit();
			}
			start();
		}
	}

	/** The server took the reader's new-chapter setting for the book. */
	public static void setNewChapterNotify(ReaderOptions record, boolean on) {
		// Stores the value only; unlike setPushEnabled, nothing is queued or sent.
		updatePushStatus(record, on ? 1 : 0);
	}

	/** Whether push settings wait to be sent. */
	public static boolean hasPending() {
		return !pending().getAll().isEmpty();
	}

	/** Sends the waiting push settings in the background; each one the server takes is done. */
	public static void start() {
		// Keys are copied now, so a book added later waits for the next start().
		final Set<String> bookIds = new HashSet<String>(pending().getAll().keySet());
		new Thread() {
			@Override
			public void run() {
				// Threads from repeated start() calls run their loops one at a time.
				synchronized (SEND_LOCK) {
				NetRequestHandler handler = new NetRequestHandler();
				for (String bookId : bookIds) {
					// A key already removed by an earlier thread's success is skipped.
					if (!pending().contains(bookId)) {
						continue;
					}
					boolean enabled = pending().getBoolean(bookId, true);
					NetWriter writer = new NetWriter();
					writer.append("BookIDS", bookId);
					writer.append("StateType", enabled ? 1 : 0);
					ProtocolData.BaseResponse result = handler.request(NetRequestHandler.RequestType.ACT, 7001,
							writer.url(70006), ProtocolData.BaseResponse.class);
					if (result != null && result.resultState == ProtocolData.RESULT_SUCCSSED) {
						synchronized (PushManager.class) {
							// If the user switched again while the request was out, the newer
							// value stays pending for the next start().
							if (pending().contains(bookId) && pending().getBoolean(bookId, true) == enabled) {
								pending().edit().remove(bookId).commit();
							}
						}
					}
				}
				}
			}
		}.start();
	}

	private static SharedPreferences pending() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_PENDING, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
