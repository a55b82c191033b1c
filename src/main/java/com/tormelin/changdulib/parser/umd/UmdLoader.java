package com.tormelin.changdulib.parser.umd;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;

/**
 * Reads the structure of a UMD book into a UmdParser. A UMD file is the magic number, then
 * '#' records (a 2-byte id, a flag byte, a length byte counting the 5 header bytes, the data)
 * and '$' blocks (a 4-byte check id, a 4-byte length counting the 9 header bytes, the data).
 * Numbers are little-endian and text is UTF-16LE. The block after record 0x83 holds the chapter
 * offsets, the one after 0x84 the chapter titles, each a length byte and the title.
 */
public class UmdLoader {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_COMIC = 2;

	private static final int ID_TYPE = 0x01;
	private static final int ID_TITLE = 0x02;
	private static final int ID_AUTHOR = 0x03;
	private static final int ID_CHAPTER_OFFSETS = 0x83;
	private static final int ID_CHAPTER_TITLES = 0x84;

	/** reads the book at path into parser; gives its type, TYPE_TEXT or TYPE_COMIC */
	public static int load(String path, UmdParser parser) throws IOException {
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
					mark = in.readUnsignedByte();
				} catch (EOFException e) {
					break;
				}
				if (mark == '#') {
					int id = Short.reverseBytes(in.readShort()) & 0xFFFF;
					in.readUnsignedByte();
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
					in.readInt();
					byte[] data = new byte[Integer.reverseBytes(in.readInt()) - 9];
					in.readFully(data);
					if (lastId == ID_CHAPTER_OFFSETS) {
						int[] offsets = new int[data.length / 4];
						for (int i = 0; i < offsets.length; i++) {
							offsets[i] = (data[4 * i] & 0xFF) | (data[4 * i + 1] & 0xFF) << 8
									| (data[4 * i + 2] & 0xFF) << 16 | (data[4 * i + 3] & 0xFF) << 24;
						}
						parser.chapterOffsets = offsets;
					} else if (lastId == ID_CHAPTER_TITLES) {
						for (int i = 0; i < data.length;) {
							int len = data[i] & 0xFF;
							parser.getChapters().add(new ChapterList.Chapter(new String(data, i + 1, len, "UTF-16LE")));
							i += 1 + len;
						}
					}
					lastId = 0;
				} else {
					throw new IOException("bad UMD record mark " + mark);
				}
			}
		} finally {
			in.close();
		}
		return type;
	}
}
