/*
 * Element with no content: read fails without consuming bytes and skip consumes nothing, so the
 * reader position never moves.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.BinaryReader;

import java.io.IOException;

public class EmptyElement extends NdbElement {
	@Override
	public boolean read(BinaryReader reader, int flags, boolean skipData)
			throws IOException {
		return false;
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
	}
}
