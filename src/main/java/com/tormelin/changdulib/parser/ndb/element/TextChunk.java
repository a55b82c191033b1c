/*
 * One text record: a 4-byte length, a 4-byte id, that many GBK bytes, start and end offsets, and 4
 * trailing bytes.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.BinaryReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TextChunk extends NdbElement {
	private String text;
	private int startOffset;
	private int endOffset;
	private int textId;

	@Override
	public boolean read(BinaryReader reader, int flags, boolean skipData)
			throws IOException {
		int textLen = reader.readInt();
        textId = reader.readInt();
        // A negative length is rejected here as IOException; otherwise readText would fail when it
        // builds its buffers.
        if (textLen < 0) {
            throw new IOException("invalid text length: " + textLen);
        }
        text = readText(reader, textLen);
        startOffset = reader.readInt();
        endOffset = reader.readInt();
        reader.skipBytes(4); // 跳过末尾4个字节
		return true;
	}

	private static String readText(BinaryReader reader, int textLen)
			throws IOException {
		// Reads in pieces of at most 8192 bytes: textLen 10000 reads 8192 and then 1808 into a
		// resized buffer, and textLen 0 yields an empty string.
		int bufSize = Math.min(textLen, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufSize);
		byte[] buf = new byte[bufSize];
		int remaining = textLen;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			if (n != buf.length) {
				buf = new byte[n];
			}
			reader.readFully(buf);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toString("GBK");
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		// Adds 16 for the id, the two offsets and the trailer: 4 + 4 + 4 + 4.
		int len = reader.readInt() + 16;
		reader.skipBytes(len);
	}

	public int getTextId() {
		return textId;
	}

	public String getText() {
		return text;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

}
