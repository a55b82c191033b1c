/*
 * Parses URL query strings into ContentValues and looks parameters up by name. It can also log a
 * warning when a "bookid" parameter is empty or the text "null".
 */
package com.tormelin.download;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;

import java.util.Iterator;
import java.util.Map.Entry;

/**
 * URL参数，处理工具类
 * 
 */
public class UrlParamUtil {
	private UrlParamUtil() {
	}

	/**
	 * Uses parseUrl, so the key lookup here is case-sensitive, unlike in getParam.
	 */
	public final static void checkBookId(String url) {
		ContentValues cv = parseUrl(url);
		if (cv != null && cv.containsKey("bookid")) {
			String bookId = cv.getAsString("bookid");
			if (TextUtils.isEmpty(bookId) || "null".equals(bookId)) {
				Logger.e("WARN: BookID is null.");
			}
		}
	}

	/**
	 * Example: "x?a=1&a=2&b=" gives a="1" and b="". For a repeated key, the first occurrence wins.
	 * Only the text between the first and second '?' is read. Returns null for an empty URL, for
	 * no query, or when no piece contains '='.
	 */
	public final static ContentValues parseUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String[] strings = url.split("\\?");
		if (strings == null || strings.length <= 0) {
			return null;
		}
		String baseUrl = strings[0];
		if (strings.length < 2 || TextUtils.isEmpty(strings[1])) {
			return null;
		}
		ContentValues result = null;
		String[] params = strings[1].split("\\&");
		if (params == null || params.length <= 0) {
			return null;
		}
		for (int i = 0; i < params.length; i++) {
			if (!TextUtils.isEmpty(params[i])
					&& params[i].indexOf("=") != -1) {
				// A value may itself contain '=': "a=b=c" yields "b=c" for key "a".
				String[] param = params[i].split("=", 2);
				if (param != null && !TextUtils.isEmpty(param[0])) {
					if (result == null) {
						result = new ContentValues();
					}
					if (!result.containsKey(param[0])) {
						String value = param.length >= 2 ? param[1] : "";
						result.put(param[0], value);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Compares keys case-insensitively and returns the first match in iteration order. It returns
	 * null for an empty name, empty data or no match.
	 */
	public final static String getParam(String name, ContentValues data) {
		if (TextUtils.isEmpty(name) || data == null || data.size() <= 0) {
			return null;
		}
		Iterator<Entry<String, Object>> iter = data.valueSet().iterator();
		if (iter == null) {
			return null;
		}
		Entry<String, Object> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
				if (entry.getKey().toLowerCase().equals(name.toLowerCase())) {
					return entry.getValue().toString();
				}
			}
		}
		return null;
	}
}
