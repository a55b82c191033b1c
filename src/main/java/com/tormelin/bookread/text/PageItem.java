package com.tormelin.bookread.text;

/**
 * A recommended book of the end-of-book page (GuessLikeTask, BookDataLoader): as the server lists
 * it, with the link that opens it (url, empty when it has none).
 */
public class PageItem {
	/**
	 * The fields are final, so an item never changes once built; title is the text
	 * ClickableItemList shows.
	 */
	public final String author;
	public final String title;
	public final String id;
	public final String tag;
	public final String cover;
	public final String url;
	public final String introduction;
	/** 1 when the book is by the author of the book just read */
	public final int sameAuthor;

	public PageItem(String author, String title, String id, String tag, String cover, String url,
			String introduction, int sameAuthor) {
		this.author = author;
		this.title = title;
		this.id = id;
		this.tag = tag;
		this.cover = cover;
		this.url = url;
		this.introduction = introduction;
		this.sameAuthor = sameAuthor;
	}
}
