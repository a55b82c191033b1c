/*
 * Reads a run of TextChunk children from the absolute range offset..offset+length, then seeks back
 * so the caller's position is unchanged; read always returns false.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.BinaryReader;

import java.io.IOException;
import java.util.ArrayList;

public class TextBlockElement extends NdbElement {
	private long offset;
	private int length;

	public TextBlockElement(long pos, int len) {
		offset = pos;
		length = len;
	}

	@Override
	public boolean read(BinaryReader reader, int version, boolean skipData)
			throws IOException {

		long curPos = reader.getPosition();
		reader.seek(offset);

		long nextPos = offset;
		long endPos = offset + length;
		children = new ArrayList<NdbElement>();
		// Another chunk starts only while more than 16 bytes remain before endPos.
		while (nextPos + 16 < endPos) {
			TextChunk chunk = new TextChunk();
			chunk.read(reader, version, skipData);
			children.add(chunk);
			nextPos = reader.getPosition();
		}

		reader.seek(curPos);
		return false;

	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		// Skips length bytes from the current position, not from offset.
		reader.skipBytes(length);

	}

}
