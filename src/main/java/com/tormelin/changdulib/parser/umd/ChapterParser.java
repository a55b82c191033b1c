package com.tormelin.changdulib.parser.umd;

/** Where the chapters of a parsed book start. */
public interface ChapterParser {

	/** the position in the book's text where the chapter at index starts */
	long getChapterLocation(int index);
}
