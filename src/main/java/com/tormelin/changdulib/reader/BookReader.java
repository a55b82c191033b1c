package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Reads a text book line by line. Every position is a byte offset in the file; the charset
 * (UTF-8, UTF-16 with a BOM, or GBK) is found when the file is opened. A byte order mark belongs
 * to the first line, so that the text starts at 0 as the page layout takes it.
 */
public class BookReader {

	protected final String path;
	protected File file;
	protected RandomAccessFile raf;
	protected String charset = "GBK";
	/** bytes of one code unit: 2 for UTF-16, else 1 */
	protected int unit = 1;
	protected boolean bigEndian;
	protected int bomLength;
	protected long size;
	protected long position;
	protected long lineStart;

	private final byte[] buf = new byte[8192];
	private long bufStart = -1;
	private int bufLen;

	public BookReader(String path) {
		this.path = path;
	}

	public void open() throws IOException {
		close();
		File f = new File(path);
		raf = new RandomAccessFile(f, "r");
		file = f;
		size = raf.length();
		bufStart = -1;
		detectCharset();
		position = 0;
		lineStart = 0;
	}

	public void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
			}
			raf = null;
		}
	}

	/** the opened file, or null when it could not be opened */
	public File getFile() {
		return raf == null ? null : file;
	}

	public String getFilePath() {
		return path;
	}

	/** the file name without its extension */
	public String getName() {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getCharset() {
		return charset;
	}

	public long getLength() throws IOException {
		return size;
	}

	public long getPosition() {
		return position;
	}

	/** start of the line that holds the position */
	public long getLineStart() {
		return lineStart;
	}

	/**
	 * Moves to pos. With decode the position is moved forward onto the start of a character.
	 */
	public void seek(long pos, boolean decode) throws IOException {
		if (pos < bomLength) {
			pos = 0;
		}
		if (pos > size) {
			pos = size;
		}
		pos -= (pos - bomLength) % unit;
		lineStart = findLineStart(pos);
		if (decode) {
			pos = alignChar(pos);
		}
		position = pos;
	}

	public void alignToLine() {
		position = lineStart;
	}

	/** moves to the start of the line before the current one */
	public void previousLine() throws IOException {
		if (lineStart > 0) {
			lineStart = findLineStart(lineStart - unit);
		}
		position = lineStart;
	}

	/** the next line with its line end, or null at the end of the file */
	public String readNextLine() throws IOException {
		long start = position;
		long end = findLineEnd(start);
		if (end <= start) {
			return null;
		}
		return decode(start, end);
	}

	/** the end (exclusive) of the line from start, and moves there */
	protected long findLineEnd(long start) throws IOException {
		long p = start;
		int c;
		while ((c = unitAt(p)) >= 0) {
			p += unit;
			if (c == '\n') {
				break;
			}
		}
		position = p;
		lineStart = p;
		return p;
	}

	protected long findLineStart(long pos) throws IOException {
		long p = pos;
		while (p > 0 && unitAt(p - unit) != '\n') {
			p -= unit;
		}
		return p;
	}

	/** the first character start at or after pos */
	protected long alignChar(long pos) throws IOException {
		if ("UTF-8".equals(charset)) {
			while (pos < size && (byteAt(pos) & 0xC0) == 0x80) {
				pos++;
			}
		} else if (unit == 1) {
			long p = lineStart;
			while (p < pos) {
				p += charLength(p);
			}
			pos = Math.min(p, size);
		}
		return pos;
	}

	/** bytes of the character that starts at pos */
	protected int charLength(long pos) throws IOException {
		if (unit == 2) {
			return 2;
		}
		int b = byteAt(pos);
		if ("UTF-8".equals(charset)) {
			if (b >= 0xF0) {
				return 4;
			} else if (b >= 0xE0) {
				return 3;
			} else if (b >= 0xC0) {
				return 2;
			}
			return 1;
		}
		return b >= 0x81 && b <= 0xFE ? 2 : 1;
	}

	protected String decode(long start, long end) throws IOException {
		start = Math.max(start, bomLength);
		int len = (int) (Math.min(end, size) - start);
		if (len <= 0) {
			return "";
		}
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = (byte) byteAt(start + i);
		}
		return new String(bytes, charset);
	}

	protected int byteAt(long pos) throws IOException {
		if (pos < 0 || pos >= size) {
			return -1;
		}
		if (bufStart < 0 || pos < bufStart || pos >= bufStart + bufLen) {
			bufStart = pos;
			raf.seek(pos);
			bufLen = raf.read(buf, 0, (int) Math.min(buf.length, size - pos));
		}
		return buf[(int) (pos - bufStart)] & 0xFF;
	}

	/** the code unit at pos (a char for UTF-16, else a byte), -1 at the end */
	protected int unitAt(long pos) throws IOException {
		if (unit == 1) {
			return byteAt(pos);
		}
		int a = byteAt(pos);
		int b = byteAt(pos + 1);
		if (a < 0 || b < 0) {
			return -1;
		}
		return bigEndian ? (a << 8 | b) : (b << 8 | a);
	}

	private void detectCharset() throws IOException {
		byte[] head = new byte[(int) Math.min(4096, size)];
		raf.seek(0);
		raf.readFully(head);
		charset = charsetOf(head, head.length, size > head.length);
		unit = charset.startsWith("UTF-16") ? 2 : 1;
		bigEndian = "UTF-16BE".equals(charset);
		bomLength = bomLength(head, charset);
	}

	/**
	 * The charset of a text from its first bytes: UTF-16 or UTF-8 by their byte order mark, UTF-8
	 * when the bytes decode as UTF-8 (more may follow them, so a character cut at the end is
	 * allowed), else GBK.
	 */
	public static String charsetOf(byte[] head, int len, boolean more) {
		int b0 = len > 0 ? head[0] & 0xFF : -1, b1 = len > 1 ? head[1] & 0xFF : -1;
		if (b0 == 0xFF && b1 == 0xFE) {
			return "UTF-16LE";
		} else if (b0 == 0xFE && b1 == 0xFF) {
			return "UTF-16BE";
		}
		int end = len;
		if (more) {
			int back = 0;
			while (back < 3 && end > 0 && (head[end - 1] & 0xC0) == 0x80) {
				end--;
				back++;
			}
			if (end > 0 && (head[end - 1] & 0xC0) == 0xC0) {
				end--;
			} else {
				end = len;
			}
		}
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	/** the length of the byte order mark the text starts with */
	public static int bomLength(byte[] head, String charset) {
		if (charset.startsWith("UTF-16")) {
			return 2;
		}
		if ("UTF-8".equals(charset) && head.length >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB
				&& (head[2] & 0xFF) == 0xBF) {
			return 3;
		}
		return 0;
	}
}
