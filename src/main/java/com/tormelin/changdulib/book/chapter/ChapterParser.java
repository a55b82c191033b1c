package com.tormelin.changdulib.book.chapter;

import com.tormelin.changdulib.load.LoadTask;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.text.split.ChapterSplitTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Finds the chapter headings of a text book: short lines such as "第十二章 归来", "第3回",
 * "序章" or "Chapter 4". Its progress runs from 0 to 78 percent; the caller stores the chapters
 * in the rest.
 */
public class ChapterParser extends ChapterSplitTask {

	/** a heading and the file position of its line */
	public static class ChapterInfo {
		public final String title;
		public final long offset;

		public ChapterInfo(String title, long offset) {
			this.title = title;
			this.offset = offset;
		}
	}

	/**
	 * A longer line is body text even when it starts like a heading.
	 */
	private static final int MAX_TITLE = 40;
	private static final Pattern HEADING = Pattern.compile(
			"(第[0-9０-９一二三四五六七八九十百千万零〇两]+[章节回卷集部篇].*"
					+ "|(序章|序言|楔子|引子|前言|尾声|后记|番外).*"
					+ "|(Chapter|CHAPTER)\\s*[0-9IVXLC]+.*)");

	private final LoadTask file;

	/** code is the caller's request code; the encoding is found from the text */
	public ChapterParser(LoadTask file, int code) {
		this.file = file;
	}

	@Override
	public ArrayList<ChapterInfo> parse() throws IOException {
		long length = file.length();
		// The sample is at most 4096 bytes, and empty for an empty file.
		byte[] head = new byte[(int) Math.min(4096, length)];
		readAt(0, head);
		// The last argument says whether more text follows the sample.
		String charset = BookReader.charsetOf(head, head.length, length > head.length);
		// UTF-16 is read two bytes per character. In other charsets a 0x0A byte ends the line.
		int unit = charset.startsWith("UTF-16") ? 2 : 1;
		boolean bigEndian = "UTF-16BE".equals(charset);
		// The byte order mark is skipped, so the first line's offset comes after it.
		long pos = BookReader.bomLength(head, charset);

		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		byte[] buf = new byte[65536];
		byte[] line = new byte[256];
		int lineLen = 0;
		long lineStart = pos;
		boolean lineTooLong = false;
		int lastPercent = -1;
		while (pos < length) {
			// A cancelled or stopped run returns null, not a partial list.
			if (cancelled || stopped) {
				return null;
			}
			int n = readAt(pos, buf);
			// The count is cut to whole units. A lone last byte of a UTF-16 file leaves 0 and ends
			// the loop.
			n -= n % unit;
			if (n <= 0) {
				break;
			}
			for (int i = 0; i < n; i += unit) {
				// In UTF-16 the two bytes form one code unit in the file's byte order; only '\n'
				// is tested.
				int c = unit == 1 ? buf[i] & 0xFF
						: bigEndian ? (buf[i] & 0xFF) << 8 | (buf[i + 1] & 0xFF) : (buf[i + 1] & 0xFF) << 8 | (buf[i] & 0xFF);
				if (c == '\n') {
					if (!lineTooLong) {
						// A line that overflowed the buffer is skipped whole rather than matched
						// on its first 256 bytes.
						addHeading(chapters, new String(line, 0, lineLen, charset), lineStart);
					}
					lineLen = 0;
					lineTooLong = false;
					// Offsets are file byte positions; the next line starts after the newline
					// unit.
					lineStart = pos + i + unit;
				} else if (lineLen + unit <= line.length) {
					for (int k = 0; k < unit; k++) {
						line[lineLen++] = buf[i + k];
					}
				} else {
					lineTooLong = true;
				}
			}
			pos += n;
			// Progress runs 0 to 78: at 32768 of 65536 bytes it is 39. A report is sent only when
			// the value changes.
			int percent = (int) (pos * 78 / length);
			if (percent != lastPercent) {
				reportProgress(percent);
				lastPercent = percent;
			}
		}
		// The last line may have no newline.
		if (!lineTooLong && lineLen > 0) {
			addHeading(chapters, new String(line, 0, lineLen, charset), lineStart);
		}
		return chapters;
	}

	private static void addHeading(ArrayList<ChapterInfo> chapters, String text, long offset) {
		// Ideographic spaces become spaces and stray BOMs are dropped. trim also removes the '\r'
		// of CRLF lines.
		String title = text.replace('\u3000', ' ').replace("\uFEFF", "").trim();
		if (title.length() > 0 && title.length() <= MAX_TITLE && HEADING.matcher(title).matches()) {
			chapters.add(new ChapterInfo(title, offset));
		}
	}

	private int readAt(long pos, byte[] buf) throws IOException {
		// The seek is skipped when the pointer is already there, as it is on a sequential read.
		if (file.getFilePointer() != pos) {
			file.seek(pos);
		}
		int total = 0;
		// Reads repeat until the buffer is full. Only the end of the file leaves it short.
		while (total < buf.length) {
			int n = file.read(buf, total, buf.length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}
