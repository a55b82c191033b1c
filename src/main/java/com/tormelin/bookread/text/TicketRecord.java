/*
 * Plain holder for one ticket record: a book's title, id, cover URL, description, ticket count and
 * timestamp.
 */
package com.tormelin.bookread.text;

public class TicketRecord {
	public String title = null;

	public long bookId = 0;

	/**
	 * 封面地址
	 */
	public String imageUrl = null;

	/**
	 * 描述
	 */
	public String description = null;

	/**
	 * 时间戳
	 */
	public long timestamp = 0;

	/**
	 * 催更票数
	 */
	public int count = 0;

	public TicketRecord(String title, long bookId, String imageUrl, String description, int count, long timestamp) {
		this.title = title;
		this.bookId = bookId;
		this.imageUrl = imageUrl;
		this.description = description;
		this.count = count;
		this.timestamp = timestamp;
	}

	/**
	 * This constructor takes no timestamp, so the field keeps its initializer value of 0.
	 */
	public TicketRecord(String title, long bookId, String imageUrl, String description, int count) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.description = description;
		this.count = count;
		this.bookId = bookId;
	}

}
