/*
 * Holds one book's shelf data as public mutable fields with defaults: source starts as
 * DEFAULT_SOURCE, counts and times at zero, kind at ItemState.NONE, and subtitle and tag empty.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookshelfManager.ItemState;

/**
 * 书架书籍数据记录
 */
public class BookShelfEntry 
{
	public static final String DEFAULT_SOURCE = "lib";
	
	public String filePath;
	
	public String title;
	
	public String folder;
	
	public long   lastReadTime = 0;
	
	public String subtitle = "";
	
	public int    readCount = 0;
	
	public String source = DEFAULT_SOURCE;
	
	public String coverPath;
	
	public int    sortIndex = 0;
	
	public ItemState kind = ItemState.NONE;
	
	public String tag = "";
	
	public int fileType;
	
}
