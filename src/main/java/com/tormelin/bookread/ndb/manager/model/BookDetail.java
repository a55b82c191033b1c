/*
 * Mutable holder for a book's descriptive data: name, author, publisher, category, last chapter,
 * cover URL, size, update time and last-read time. String fields start as null and numeric fields
 * as 0, so an unset field reads as null or 0. The getters and setters do no checking or
 * conversion.
 */
package com.tormelin.bookread.ndb.manager.model;

public class BookDetail {
	private String	bookName	= null;	// 书名
	private String	author		= null; // 作者
	private String	publisher	= null; // 发行商
	private String	category	= null; // 分类
	/**
	 * Both time fields and size are plain longs with 0 meaning unset; their units come from
	 * whoever sets them.
	 */
	private long	updateTime	= 0;	// 更新时间
	private String	lastChapter	= null; // 最后更新章节
	private long	size		= 0;	// 书籍大小
	private String	coverUrl	= null; 
	private long	lastReadTime = 0;

	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public long getLastReadTime() {
		return lastReadTime;
	}
	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}
	public String getBookName() {
		return bookName;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getLastChapter() {
		return lastChapter;
	}
	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}
}
