package com.tormelin.changdulib.parser.umd;

/**
 * What UmdLoader reads from a UMD book: its title and author, the start of each chapter in the
 * book's text (in bytes of its UTF-16LE text) and the chapter titles.
 */
public class UmdParser implements ChapterParser {

	public int[] chapterOffsets = new int[0];
	String title;
	String author;
	private final ChapterList chapters = new ChapterList();

	public ChapterList getChapters() {
		return chapters;
	}

	public int getChapterCount() {
		return chapters.size();
	}

	@Override
	public long getChapterLocation(int index) {
		return index >= 0 && index < chapterOffsets.length ? chapterOffsets[index] : 0L;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}
}
