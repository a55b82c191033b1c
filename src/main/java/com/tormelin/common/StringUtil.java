package com.tormelin.common;

import com.tormelin.bookread.book.Book;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.HashMap;

/**
 * Text helpers of the actions: the book a key or an action link names, and the url an action carries.
 */
public class StringUtil {

	/**
	 * The online book saved under key (its name or id); when none is, a new book with key as its
	 * id.
	 */
	public static Book findBook(String key) {
		Book book = Book.load(key);
		// When no book is saved, the key serves as both key and id, so callers always get a book
		// and never null.
		if (book == null) {
			book = new Book();
			book.setBookKey(key);
			book.setBookId(key);
		}
		return book;
	}

	/**
	 * The book of an action's request url (the auto-buy switch), with the id and siteid parameters
	 * it carries; an empty book when there is no url.
	 */
	public static Book parseBook(String actUrl) {
		Book book = new Book();
		// A null url gives a book with no id and no site id. A missing parameter leaves that field
		// null.
		if (actUrl != null) {
			HashMap<String, String> params = NetWriter.splitParameters(actUrl);
			book.setBookId(params.get("id"));
			book.setSiteId(params.get("siteid"));
		}
		return book;
	}

	/** The url without the spaces around it; null stays null. */
	public static String normalize(String url) {
		return url == null ? null : url.trim();
	}
}
