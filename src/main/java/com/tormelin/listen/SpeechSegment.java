package com.tormelin.listen;

import java.util.ArrayList;
import java.util.List;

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
	/** each piece's paragraph, its start there and its start in the content */
	private final List<long[]> pieces = new ArrayList<long[]>();

	public void addText(long paragraphOffset, String text, int start, int end) {
		// Each piece records where its text begins in content, so getPlaceAt can map a character
		// back to its paragraph. Pieces stay in content order.
		pieces.add(new long[] { paragraphOffset, start, content.length() });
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

	/** the paragraph and its character that the engine's progress (0 to 100) through the text has reached */
	public long[] getPlaceAt(int progress) {
		// Integer math. For example, 200 characters at progress 50 give character 100, and
		// progress 100 gives 200, which is held to the last character, 199.
		int at = Math.max(0, Math.min(content.length() - 1, content.length() * progress / 100));
		// Needs at least one piece, so callers check hasText first.
		long[] piece = pieces.get(0);
		for (long[] p : pieces) {
			if (p[2] <= at) {
				piece = p;
			}
		}
		// For example, a piece starting at content 120 and at character 30 of its paragraph, with
		// at = 150, gives character 60.
		return new long[] { piece[0], piece[1] + at - piece[2] };
	}

	/** Drops the text; where it ended is kept for the next gathering. */
	public void clear() {
		content.setLength(0);
		pieces.clear();
	}
}
