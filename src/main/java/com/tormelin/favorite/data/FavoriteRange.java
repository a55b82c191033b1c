package com.tormelin.favorite.data;

/**
 * A marked range of the text that a note is on, with its colour.
 */
public class FavoriteRange {

	/**
	 * An int, the same type as FavoriteItem.id.
	 */
	private int noteId;
	/**
	 * The setters store any values: nothing here checks that start is at most end.
	 */
	private long start;
	private long end;
	private int color;
	private int noteType;
	private String noteText;
	private String bookPath;
	private int chapterIndex;
	private long readLocation;

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getNoteText() {
		return noteText;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public long getReadLocation() {
		return readLocation;
	}

	public void setReadLocation(long readLocation) {
		this.readLocation = readLocation;
	}

}
