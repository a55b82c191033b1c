package com.tormelin.changdulib.parser.umd;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the structure of a UMD book into a UmdParser. A UMD file is the magic number, then
 * '#' records (a 2-byte id, a flag byte, a length byte counting the 5 header bytes, the data)
 * and '$' blocks (a 4-byte check id, a 4-byte length counting the 9 header bytes, the data).
 * Numbers are little-endian and text is UTF-16LE. The block after record 0x83 holds the chapter
 * offsets, the one after 0x84 the chapter titles, each a length byte and the title. The text of
 * a text book is in the zlib-packed blocks after record 0x0B (its length), one after another;
 * a paragraph ends with U+2029. Records 0x0A and 0xF1 may stand between those blocks.
 */
public class UmdLoader {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_COMIC = 2;

	private static final int ID_TYPE = 0x01;
	private static final int ID_TITLE = 0x02;
	private static final int ID_AUTHOR = 0x03;
	private static final int ID_CONTENT_LENGTH = 0x0B;
	/** records that may stand between two blocks of the text */
	private static final int ID_CONTENT_ID = 0x0A;
	private static final int ID_LICENCE = 0xF1;
	private static final int ID_CHAPTER_OFFSETS = 0x83;
	private static final int ID_CHAPTER_TITLES = 0x84;

	/** reads the book at path into parser; gives its type, TYPE_TEXT or TYPE_COMIC */
	public static int load(String path, UmdParser parser) throws IOException {
		return read(path, parser, null);
	}

	/**
	 * Writes the text of the book at path to textPath as a UTF-16LE text file the reader opens: its
	 * byte order mark, then the text with each paragraph end as a line end, so that a place in the
	 * book's text is that place plus UmdParser.TEXT_START in the file.
	 */
	public static void unpackText(String path, String textPath) throws IOException {
		OutputStream out = new FileOutputStream(textPath);
		try {
			// FF FE is the UTF-16LE byte order mark, written ahead of the text.
			out.write(0xFF);
			out.write(0xFE);
			// A throwaway parser takes the structure; only the text is wanted here.
			read(path, new UmdParser(), out);
		} finally {
			out.close();
		}
	}

	private static int read(String path, UmdParser parser, OutputStream text) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
		int type = 0;
		try {
			if (Integer.reverseBytes(in.readInt()) != UmdFileChecker.MAGIC) {
				throw new IOException("not a UMD file: " + path);
			}
			int lastId = 0;
			while (true) {
				int mark;
				try {
					// The end of the file at a record mark is the normal end. An end inside a
					// record still throws.
					mark = in.readUnsignedByte();
				} catch (EOFException e) {
					break;
				}
				if (mark == '#') {
					int id = Short.reverseBytes(in.readShort()) & 0xFFFF;
					// The flag byte is read and not used.
					in.readUnsignedByte();
					// The length counts the 5 header bytes: 0x0D leaves 8 bytes of data.
					byte[] data = new byte[in.readUnsignedByte() - 5];
					in.readFully(data);
					lastId = id;
					if (id == ID_TYPE) {
						type = data[0];
					} else if (id == ID_TITLE) {
						parser.title = new String(data, "UTF-16LE");
					} else if (id == ID_AUTHOR) {
						parser.author = new String(data, "UTF-16LE");
					}
				} else if (mark == '$') {
					// The check id is read and not used.
					in.readInt();
					// The length counts the 9 header bytes: 0x19 leaves 16 bytes of data.
					byte[] data = new byte[Integer.reverseBytes(in.readInt()) - 9];
					in.readFully(data);
					if (lastId == ID_CONTENT_LENGTH || lastId == 0 || lastId == ID_CONTENT_ID || lastId == ID_LICENCE) {
						if (text != null) {
							inflateText(data, text);
						}
						// Resetting to 0 makes a block that directly follows a text block count as
						// text too.
						lastId = 0;
						continue;
					}
					if (lastId == ID_CHAPTER_OFFSETS) {
						// Each offset is 4 little-endian bytes. A trailing part under 4 bytes is
						// ignored.
						int[] offsets = new int[data.length / 4];
						for (int i = 0; i < offsets.length; i++) {
							offsets[i] = (data[4 * i] & 0xFF) | (data[4 * i + 1] & 0xFF) << 8
									| (data[4 * i + 2] & 0xFF) << 16 | (data[4 * i + 3] & 0xFF) << 24;
						}
						parser.chapterOffsets = offsets;
					} else if (lastId == ID_CHAPTER_TITLES) {
						for (int i = 0; i < data.length;) {
							// The length byte counts bytes, not characters: 4 gives two UTF-16
							// characters.
							int len = data[i] & 0xFF;
							parser.getChapters().add(new ChapterList.Chapter(new String(data, i + 1, len, "UTF-16LE")));
							i += 1 + len;
						}
					}
					lastId = 0;
				} else {
					// Any byte other than '#' or '$' at a record start ends the read with an
					// error.
					throw new IOException("bad UMD record mark " + mark);
				}
			}
		} finally {
			in.close();
		}
		return type;
	}

	/** unpacks a block of the text, its paragraph ends made line ends of the same length */
	private static void inflateText(byte[] packed, OutputStream text) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// When nothing comes out and more input is needed, the block is used up; stopping
				// here avoids looping forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				for (int i = 0; i + 1 < n; i += 2) {
					// U+2029 in UTF-16LE is the bytes 29 20. It becomes '\n' 00, also two bytes,
					// so text positions do not move.
					if (buf[i] == 0x29 && buf[i + 1] == 0x20) {
						buf[i] = '\n';
						buf[i + 1] = 0;
					}
				}
				text.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			// end frees the inflater's native memory, even after a format error.
			inflater.end();
		}
	}
}
