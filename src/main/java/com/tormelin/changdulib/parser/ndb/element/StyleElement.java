/*
 * Element whose body depends on a kind byte: kind 1 carries one three-short header, kind 2 a list
 * of short pairs, and other kinds nothing. Every kind then ends with a style index and a
 * length-prefixed label.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.BinaryReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StyleElement extends NdbElement {
	protected byte kind;
	protected short count;
	public StyleHeader header;
	public List<StyleEntry> entries;
	protected short styleIndex;
	protected String label;

	@Override
	public boolean read(BinaryReader reader, int flags, boolean skipData)
			throws IOException {
		kind = reader.readByte();
		count = reader.readShort();
		if (kind == 1) {
			// header is created here unless it was set beforehand.
			if (header == null) {
				header = new StyleHeader();
			}
			header.x = reader.readShort();
			header.y = reader.readShort();
			header.extent = reader.readShort();
		} else if (kind == 2) {
			// A negative count makes the ArrayList constructor throw IllegalArgumentException.
			entries = new ArrayList<StyleEntry>(count);
			for (int i = 0; i < count; i++) {
				StyleEntry entry = new StyleEntry();
				entry.x = reader.readShort();
				entry.y = reader.readShort();
				entries.add(entry);
			}
		}
		styleIndex = reader.readShort();

		short nameLen = reader.readShort();
		label = readString(reader, nameLen, flags);

		return true;
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		kind = reader.readByte();
		count = reader.readShort();
		if (kind == 1) {
			// Six bytes for the three shorts of kind 1; kind 2 skips four bytes per pair, so count
			// 3 skips 12.
			reader.skipBytes(6);
		} else if (kind == 2) {
			reader.skipBytes(count * 4);
		}
		// Skips styleIndex before reading the label length.
		reader.skipBytes(2);
		int nameLen = reader.readShort();
		reader.skipBytes(nameLen);
	}

	@Override
	public void release() {
		super.release();
		entries = null;
		label = null;
	}
}
