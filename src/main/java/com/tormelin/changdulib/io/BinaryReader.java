/*
 * Wraps a read-only RandomAccessFile and reads integers least significant byte first, unlike
 * RandomAccessFile's own big-endian readShort and readInt. The reads, seek and getPosition all
 * share one file pointer, so every read starts where the last one or the last seek left it.
 */
package com.tormelin.changdulib.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the little-endian numbers and byte blocks of a binary book file. */
public class BinaryReader implements Closeable {

	private final RandomAccessFile file;

	public BinaryReader(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	public int read() throws IOException {
		return file.read();
	}

	public byte readByte() throws IOException {
		return file.readByte();
	}

	public short readShort() throws IOException {
		int a = file.read();
		int b = file.read();
		// Either read returns -1 at the end of the file, which makes the OR negative.
		if ((a | b) < 0) {
			throw new java.io.EOFException();
		}
		// The first byte is the low one, so the bytes 0x34 then 0x12 give 0x1234.
		return (short) (b << 8 | a);
	}

	public int readInt() throws IOException {
		// Java evaluates the left call first, so it reads the low half; masking it to 16 bits
		// stops its sign from spreading. The bytes 78 56 34 12 give 0x12345678.
		return (readShort() & 0xFFFF) | (readShort() << 16);
	}

	public void readFully(byte[] buf) throws IOException {
		file.readFully(buf);
	}

	public int skipBytes(int n) throws IOException {
		return file.skipBytes(n);
	}

	public void seek(long pos) throws IOException {
		file.seek(pos);
	}

	public long getPosition() throws IOException {
		return file.getFilePointer();
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
