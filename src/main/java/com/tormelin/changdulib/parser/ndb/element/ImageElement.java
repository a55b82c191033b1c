/*
 * Image element that reads a fixed header, a length-prefixed name and a data length, remembers
 * where the encoded image starts, and decodes it lazily. The header box is shrunk with
 * ScaleUtils.fitSize when it exceeds maxWidth or maxHeight; after a successful decode imageWidth
 * and imageHeight switch to the bitmap's real size. getDrawable caches one decode, while
 * getScaledDrawable decodes afresh on every call.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.BinaryReader;
import com.tormelin.changdulib.parser.ndb.NdbParser;
import com.tormelin.changdulib.parser.ndb.ScaleUtils;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;

public class ImageElement extends PositionedElement {
	private static final int FLAG_FIRST = 1;
	private static final int FLAG_SECOND = 2;
	private static final int FLAG_THIRD = 4;
	/**
	 * Public and shared by all instances, so changing these limits affects only elements read
	 * afterwards.
	 */
	public static int maxWidth = 640;
	public static int maxHeight = 960;

	protected short sourceX;
	protected byte format;
	protected byte flags;
	protected int dataOffset;
	public int sourceId;
	protected String imageName;

	private int dataSize;
	private Drawable drawable;
	private short imageWidth;
	private short imageHeight;

	protected short imageIndex = -1;

	@Override
	public boolean read(BinaryReader reader, int flags_, boolean skipData)
			throws IOException {
		left = reader.readShort();
		top = reader.readShort();
		// The stream stores height before width.
		height = reader.readShort();
		width = reader.readShort();
		sourceX = reader.readShort();
		format = reader.readByte();
		flags = reader.readByte();
		dataOffset = reader.readInt();
		sourceId = reader.readInt();
		imageIndex = reader.readShort();

		short nameLen = reader.readShort();
		// The caller's flags_ controls string decoding; the field flags holds the image's own bit
		// set read above.
		imageName = readString(reader, nameLen, flags_); 

		dataSize = reader.readInt();

		// position marks the first byte of image data, which readData and getScaledDrawable seek
		// back to.
		position = (int) reader.getPosition();
		if (width > maxWidth || height > maxHeight) {
			int[] wh = ScaleUtils.fitSize((int) width, (int) height, maxWidth,
					maxHeight);
			width = (short) wh[0];
			height = (short) wh[1];
		}
		imageWidth = width;
		imageHeight = height;
		if (skipData) {
			reader.skipBytes(dataSize);
			return true;
		} else {
			return readData(reader);
		}

	}

	@Override
	public boolean readData(BinaryReader reader) throws IOException {
		if (drawable != null) {
			return true;
		}
		try {
			reader.seek((long) position);
			drawable = decode(reader, dataSize, subtype, -1, -1);
			// Assumes a BitmapDrawable; a decode of any other type, or a null result, throws here
			// and is reported as false.
			imageWidth = (short) ((BitmapDrawable) drawable).getBitmap()
					.getWidth();
			imageHeight = (short) ((BitmapDrawable) drawable).getBitmap()
					.getHeight();
		} catch (Throwable e) {
			Logger.e(e);
			return false;
		}
		return true;
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		// 22 bytes of fixed header: five shorts (10), format and flags (2), dataOffset and
		// sourceId (8) and imageIndex (2).
		reader.skipBytes(22);
		int nameLen = reader.readShort();
		reader.skipBytes(nameLen);
		dataSize = reader.readInt();
		reader.skipBytes(dataSize);
	}

	public short getImageWidth() {
		return imageWidth;
	}

	public short getImageHeight() {
		return imageHeight;
	}

	public Drawable getDrawable() {
		if (drawable == null) {
			try {
				// Falls back to the parser's shared reader when no source is set.
				loadDrawable(source == null ? NdbParser.getInstance().getReader()
						: source);
			} catch (IOException e) {
				Logger.e(e);
			}
		}
		return drawable;
	}

	public Drawable getScaledDrawable(int desireWidth, int desireHeight) {
		Drawable drawable = null;
		try {
			(source == null ? NdbParser.getInstance().getReader()
					: source).seek((long) position);
			// Not cached: every call seeks to position and decodes again at the requested size,
			// returning null on any failure.
			drawable = decode(
					(source == null ? NdbParser.getInstance().getReader()
							: source), dataSize, subtype,
					desireWidth, desireHeight, false);
		} catch (Throwable e) {
			Logger.e(e);
		}
		return drawable;
	}

	@Override
	public void recycle() {
		super.recycle();
		drawable = null;
	}

	@Override
	public void release() {
		super.release();
		imageName = null;
	}

	@Override
	public String toString() {
		return (new StringBuilder(String.valueOf(super.toString())))
				.append("imageWidth=").append(imageWidth)
				.append(", imageHeight=").append(imageHeight).toString();
	}

	public boolean hasFirstFlag() {
		return (flags & FLAG_FIRST) > 0;
	}

	public boolean hasSecondFlag() {
		return (flags & FLAG_SECOND) > 0;
	}

	public boolean hasThirdFlag() {
		return (flags & FLAG_THIRD) > 0;
	}
}
