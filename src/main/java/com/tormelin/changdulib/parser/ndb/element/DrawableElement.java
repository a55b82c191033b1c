/*
 * Image element that records where its encoded bytes start and decodes them on demand. It keeps
 * the result only through a WeakReference, so readData and getDrawable decode again whenever the
 * collector has cleared it.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.BinaryReader;
import com.tormelin.changdulib.parser.ndb.NdbParser;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DrawableElement extends NdbElement {
	private WeakReference<Drawable> cachedDrawable;

	@Override
	public boolean read(BinaryReader reader, int flags, boolean skipData)
			throws IOException {

		// Record layout: a '$' byte, a 4-byte length, a 4-byte subtype, the data, then 4 trailing
		// bytes; a different first byte fails the read.
		char sign = (char) reader.read();
		if (sign != '$') {
			Logger.e("invalid format");
			return false;
		}

		dataLength = reader.readInt();
		subtype = reader.readInt();
		position = (int) reader.getPosition();
		if (skipData) {
			reader.skipBytes(dataLength + 4);
			return true;
		} else {
			boolean ret = readData(reader);
			reader.skipBytes(4);
			return ret;
		}
	}

	@Override
	public boolean readData(BinaryReader reader) throws IOException {
		if (cachedDrawable == null || cachedDrawable.get() == null) {
			try {
				reader.seek((long) position);
				cachedDrawable = (new WeakReference<Drawable>(decode(reader,
						dataLength, subtype, -1, -1)));
			} catch (Throwable e) {
				Logger.e(e);
				return false;
			}
		}
		return true;
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		reader.skipBytes(1);
		dataLength = reader.readInt();
		// The extra 8 covers the subtype before the data and the 4-byte trailer after it.
		reader.skipBytes(dataLength + 8);
	}

	@Override
	public void recycle() {
		super.recycle();
		cachedDrawable = null;
	}

	public Drawable getDrawable() {
		if (cachedDrawable == null || cachedDrawable.get() == null) {
			try {
				loadDrawable(NdbParser.getInstance().getReader());
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		// Null when loading failed or the decoded drawable has already been reclaimed.
		return cachedDrawable == null ? null : cachedDrawable.get();
	}
}
