package com.tormelin.bookread.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.ResTypeParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book read online: its ids, name, chapter list url and the chapter and paragraph reached.
 * save keeps it under a key (the book's name, or its id when it has none) and load finds it again.
 */
public class Book {
	/**
	 * Every saved book lives in this one preference file, as one JSON string per key.
	 */
	private static final String PREFS_NAME = "online_books";

	private String bookKey;
	private String bookId;
	private String bookName;
	private String siteId;
	private String catalogId;
	private String chaptersUrl;
	private String chapterUrl;
	private int bookType;
	private int chapterIndex;
	private int chapterTotal;
	private int currentParagraph;

	/**
	 * An empty key or a null book saves nothing. A null field is left out of the JSON, since
	 * JSONObject.put removes a key given null. commit returns only once the value is written.
	 */
	public static void save(String key, Book book) {
		if (TextUtils.isEmpty(key) || book == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("bookKey", book.bookKey);
			json.put("bookId", book.bookId);
			json.put("bookName", book.bookName);
			json.put("siteId", book.siteId);
			json.put("catalogId", book.catalogId);
			json.put("chaptersUrl", book.chaptersUrl);
			json.put("chapterUrl", book.chapterUrl);
			json.put("bookType", book.bookType);
			json.put("chapterIndex", book.chapterIndex);
			json.put("chapterTotal", book.chapterTotal);
			json.put("currentParagraph", book.currentParagraph);
			prefs().edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			Logger.e(e);
		}
	}

	/**
	 * The book saved under key, or null when none is.
	 */
	public static Book load(String key) {
		// An empty key reads as no book saved.
		String value = TextUtils.isEmpty(key) ? null : prefs().getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(value);
			Book book = new Book();
			// The null fallback brings a field that was left out back as null, not as text.
			book.bookKey = json.optString("bookKey", null);
			book.bookId = json.optString("bookId", null);
			book.bookName = json.optString("bookName", null);
			book.siteId = json.optString("siteId", null);
			book.catalogId = json.optString("catalogId", null);
			book.chaptersUrl = json.optString("chaptersUrl", null);
			book.chapterUrl = json.optString("chapterUrl", null);
			// A number that is missing loads as 0.
			book.bookType = json.optInt("bookType");
			book.chapterIndex = json.optInt("chapterIndex");
			book.chapterTotal = json.optInt("chapterTotal");
			book.currentParagraph = json.optInt("currentParagraph");
			return book;
		} catch (JSONException e) {
			// A stored value that is not valid JSON loads as no book, the same as a missing one.
			Logger.e(e);
			return null;
		}
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The restype parameter of the chapter url, else of the chapter list url; -1 when neither has one.
	 */
	public int getResType() {
		int resType = ResTypeParser.parseResType(chapterUrl);
		// The chapter url wins. Example: a chapter url without restype and a chapter list url with
		// restype=3 give 3.
		return resType != ResTypeParser.RES_TYPE_NONE ? resType : ResTypeParser.parseResType(chaptersUrl);
	}

	public void setBookKey(String bookKey) {
		this.bookKey = bookKey;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getChaptersUrl() {
		return chaptersUrl;
	}

	public void setChaptersUrl(String chaptersUrl) {
		this.chaptersUrl = chaptersUrl;
	}

	public String getChapterUrl() {
		return chapterUrl;
	}

	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public void setChapterTotal(int chapterTotal) {
		this.chapterTotal = chapterTotal;
	}

	public int getCurrentParagraph() {
		return currentParagraph;
	}

	public void setCurrentParagraph(int currentParagraph) {
		this.currentParagraph = currentParagraph;
	}
}
