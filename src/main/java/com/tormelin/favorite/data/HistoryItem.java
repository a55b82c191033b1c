/*
 * Mutable bean with no logic or validation: each field is stored exactly as it is set. The last
 * four fields have setters but no getters, so nothing can read them back through this class.
 */
package com.tormelin.favorite.data;

/**
 * A reading-history record: the book's file or web book, and where the reader stopped.
 */
public class HistoryItem {

	private String absolutePath;
	private String bookName;
	private String name;
	private String chapterName;
	private int chapterIndex;
	private long location;
	private int sectionOffset;
	private int actualOffset;
	private long readTime;
	/**
	 * No range is enforced; any int is stored as given.
	 */
	private int percent;
	/**
	 * type is stored as given; no values are checked here.
	 */
	private int type;
	private String bookId;
	private String siteId;
	private String url;
	/**
	 * Set on the records of the first-start sync: 0 for a new record, its flags, the status of its
	 * action and whether it is a favourite; the history table keeps none of them.
	 */
	private long id;
	/**
	 * Like id, these three fields are write-only here; their values leave the object only through
	 * code that reads fields directly.
	 */
	private int flags;
	private int status;
	private int favoriteFlag;

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public long getLocation() {
		return location;
	}

	public void setLocation(long location) {
		this.location = location;
	}

	public int getSectionOffset() {
		return sectionOffset;
	}

	public void setSectionOffset(int sectionOffset) {
		this.sectionOffset = sectionOffset;
	}

	public int getActualOffset() {
		return actualOffset;
	}

	public void setActualOffset(int actualOffset) {
		this.actualOffset = actualOffset;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}
}
