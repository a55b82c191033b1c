package com.tormelin.changdulib.reader;

/**
 * A paragraph of a book with the file position of each of its characters. Without positions
 * (text that is not read from a file) a character's position is its index from startOffset.
 */
public class OffsetTable {

	private int type;
	private long startOffset;
	private String text;
	/** byte offset of each character, and one more for the end */
	private long[] offsets;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOffsets(long[] offsets) {
		this.offsets = offsets;
	}

	public int length() {
		return text == null ? 0 : text.length();
	}

	/** the file position of the character at index (the end position past the last one) */
	public long getOffset(int index) {
		if (offsets == null) {
			return startOffset + index;
		}
		if (index < 0) {
			index = 0;
		}
		return offsets[Math.min(index, offsets.length - 1)];
	}
}
