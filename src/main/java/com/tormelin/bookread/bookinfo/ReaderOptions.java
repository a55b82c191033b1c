/*
 * Mutable set of public reading options. The no-argument constructor keeps the field defaults, and
 * the full constructor fills the location, content and size fields.
 */
package com.tormelin.bookread.bookinfo;

public class ReaderOptions {

	public String title = null;
	public String url = null;
	public String chapterId = null;
	public int index;
	public long offset;
	public String note;

	public String content = null;

	public boolean locked = false;

	public int fontSize = 0;

	public int lineSpacing = 0;

	/**
	 * autoScroll and keepScreenOn default to true, and neither constructor changes them.
	 */
	public boolean autoScroll = true;

	/**
	 * The full constructor leaves pageCount, showPageNumber and nightMode at their Java defaults
	 * of 0 and false.
	 */
	public int pageCount;

	public boolean showPageNumber;

	public boolean nightMode;

	public boolean keepScreenOn = true;

	public ReaderOptions() {
	}

	public ReaderOptions(String url, String title, String chapter, int index, long offset, String note, boolean locked, int fontSize, int titleSize, String content){
		this.url = url;
		this.title = title;
		this.chapterId = chapter;
		this.index = index;
		this.offset = offset;
		this.content = content;
		this.locked = locked;
		this.fontSize = fontSize;
		this.lineSpacing = titleSize;
		this.note = note;
	}
}
