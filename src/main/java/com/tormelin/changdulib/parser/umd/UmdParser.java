package com.tormelin.changdulib.parser.umd;

/**
 * What UmdLoader reads from a UMD book: its title and author, the start of each chapter in the
 * book's text (in bytes of its UTF-16LE text) and the chapter titles.
 */
public class UmdParser implements ChapterParser {

	/** where the book's text starts in the text file UmdLoader.unpackText writes: after its byte order mark */
	public static final int TEXT_START = 2;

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
		// the place in the text file the reader opens
		return index >= 0 && index < chapterOffsets.length ? TEXT_START + chapterOffsets[index] : 0L;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}
}
