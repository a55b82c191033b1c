/*
 * Plain holder for a book's title, author, chapter count and list of chapter BookInfo entries.
 * Setters keep references as given, and chapterCount is stored separately, so nothing here keeps
 * it equal to the list's size.
 */
package com.tormelin.bookread.ndb.manager.model;

import com.tormelin.changdulib.parser.ndb.element.BookInfo;

import java.util.List;

public class BookCatalog {
	private String				title;			// 书名
	private String				author;			// 作者
	private int					chapterCount;	// 章节数
	private List<BookInfo>		chapters;		// 章节名

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public List<BookInfo> getChapters() {
		return chapters;
	}

	public void setChapters(List<BookInfo> chapters) {
		this.chapters = chapters;
	}
}
