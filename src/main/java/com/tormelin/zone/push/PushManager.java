package com.tormelin.zone.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.ReaderOptions;

import org.json.JSONObject;

/**
 * The books whose new chapters the server pushes (1014). One record a book, kept in preferences
 * under the book id: the book's ReaderOptions with autoScroll telling whether pushing is on.
 */
public class PushManager {

	private static final String PREFS_NAME = "book_push_info";

	/**
	 * Stores the server's push status (non-zero: on) for the book of the record; false when the
	 * record names no book or can't be stored.
	 */
	public static boolean updatePushStatus(ReaderOptions record, int status) {
		if (record == null) {
			return false;
		}
		String bookId = !TextUtils.isEmpty(record.url) ? record.url : record.chapterId;
		if (TextUtils.isEmpty(bookId)) {
			return false;
		}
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
			return prefs().edit().putString(bookId, json.toString()).commit();
		} catch (Exception e) {
			return false;
		}
	}

	/** The stored record of the book, or null. */
	public static ReaderOptions getPushInfo(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return null;
		}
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

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
