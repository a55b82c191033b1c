package com.tormelin.changdulib.reader;

import com.tormelin.changdulib.util.Logger;

import java.io.IOException;

/**
 * A BookReader that opens at a location and reads paragraphs together with the file position of
 * each character, so that a page, a note or a search hit maps back to the file.
 */
public class IndexedBookReader extends BookReader {

	private final long location;

	/** opens the file at location; when it cannot be opened getFile() is null */
	public IndexedBookReader(String path, long location) {
		super(path);
		this.location = location;
		try {
			open();
		} catch (IOException e) {
			close();
		}
	}

	@Override
	public void open() throws IOException {
		super.open();
		seek(location, true);
	}

	public void reopen(long location, boolean decode) throws IOException {
		if (raf == null) {
			super.open();
		}
		seek(location, decode);
	}

	/** whether there is text before the position */
	public boolean hasPrevious() {
		return position > bomLength;
	}

	/** the next paragraph (one line with its line end) with its positions, or null at the end */
	public OffsetTable readOffsetTable() throws IOException {
		long start = position;
		long end = findLineEnd(start);
		if (end <= start) {
			return null;
		}
		StringBuilder text = new StringBuilder((int) (end - start));
		long[] offsets = new long[(int) (end - start) + 1];
		int n = 0;
		long p = start;
		while (p < end) {
			int len = (int) Math.min(charLength(p), end - p);
			String ch = decode(p, p + len);
			for (int i = 0; i < ch.length(); i++) {
				offsets[n++] = p;
				text.append(ch.charAt(i));
			}
			p += len;
		}
		offsets[n++] = end;
		long[] table = new long[n];
		System.arraycopy(offsets, 0, table, 0, n);
		OffsetTable result = new OffsetTable();
		result.setStartOffset(start);
		result.setText(text.toString());
		result.setOffsets(table);
		return result;
	}

	/** the next paragraph for a search, or null at the end */
	public String readText() throws IOException {
		return readNextLine();
	}

	/** the number of line ends between the positions from and to */
	public int countLines(long from, long to) throws IOException {
		int count = 0;
		for (long p = Math.max(from, bomLength); p < to; p += unit) {
			int c = unitAt(p);
			if (c < 0) {
				break;
			}
			if (c == '\n') {
				count++;
			}
		}
		return count;
	}

	/** the text between two file positions, "" when the file can't be read */
	public String getText(long start, long end) {
		try {
			return decode(Math.max(start, bomLength), end);
		} catch (IOException e) {
			Logger.e(e);
			return "";
		}
	}
}
