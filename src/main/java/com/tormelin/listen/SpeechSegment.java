package com.tormelin.listen;

/**
 * The text read aloud next: the lines that TextDraw.collectText gathers after the reading place
 * (at most 256 characters at a time), with the paragraph and the character where the last piece
 * ends, so that the next gathering goes on from there.
 */
public class SpeechSegment {
	private final StringBuilder content = new StringBuilder();
	/** the char offset in the book of the paragraph of the last piece */
	private long lastParagraph;
	/** where the last piece ends in its paragraph */
	private int lastEnd;

	public void addText(long paragraphOffset, String text, int start, int end) {
		content.append(text);
		lastParagraph = paragraphOffset;
		lastEnd = end;
	}

	public boolean hasText() {
		return content.length() > 0;
	}

	public String getContent() {
		return content.toString();
	}

	public long getStartOffsetAt() {
		return lastParagraph;
	}

	public int getEndOffset() {
		return lastEnd;
	}

	/** Drops the text; where it ended is kept for the next gathering. */
	public void clear() {
		content.setLength(0);
	}
}
