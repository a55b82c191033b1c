package com.tormelin.favorite.data;

/**
 * A bookmark: a place in a book to go back to.
 */
public class BookMark {

	/**
	 * Passed on as the absolutePath extra, both to the reader and to the bookmark detail screen.
	 */
	private String absolutePath;
	private String bookName;
	private String bookCode;
	/**
	 * chapterName, chapterIndex, location, sectOffset and actualOffset together are the place the
	 * reader reopens at. openMark passes all five.
	 */
	private String chapterName;
	private int chapterIndex;
	/**
	 * location is a long while sectOffset and actualOffset are ints, so copying location into an
	 * int field needs a cast.
	 */
	private long location;
	private int sectOffset;
	private int actualOffset;
	private int type;
	private int progress;
	private long time;
	private String content;
	private String downloadUrl;
	private int startPos;
	private int endPos;
	private int readPos;
	private int status;
	private String remark;
	private String extra;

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

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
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

	public int getSectOffset() {
		return sectOffset;
	}

	public void setSectOffset(int sectOffset) {
		this.sectOffset = sectOffset;
	}

	public int getActualOffset() {
		return actualOffset;
	}

	public void setActualOffset(int actualOffset) {
		this.actualOffset = actualOffset;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getReadPos() {
		return readPos;
	}

	public void setReadPos(int readPos) {
		this.readPos = readPos;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
