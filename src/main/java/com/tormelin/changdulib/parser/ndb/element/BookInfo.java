/*
 * Mutable holder for book metadata with one getter and one setter per field; no method validates,
 * trims or converts its argument, so text fields stay null and size, count, width and height stay
 * 0 until a setter assigns them.
 */
package com.tormelin.changdulib.parser.ndb.element;

public class BookInfo {

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Fields sit below the accessors; their order carries no meaning, since this class reads
	 * nothing from a stream itself and every value arrives through a setter.
	 */
	private String summary;
	private String title;
	private String category;
	private String author;
	private String isbn;
	private String version;
	private String cover;
	private String date;
	/**
	 * size and count are plain ints, so setSize and setCount accept negative values as given.
	 */
	private int size;
	private String language;
	private String url;
	private String publisher;
	private int count;
	private String path;
	/**
	 * width and height are set independently; a caller that updates one dimension leaves the other
	 * at its previous value.
	 */
	private int width;
	private int height;
}
