package com.tormelin.changdulib.load;

import java.io.IOException;

/** A file a task reads through from start to end, such as a book being split into chapters. */
public interface LoadTask {

	long length() throws IOException;

	long getFilePointer() throws IOException;

	void seek(long pos) throws IOException;

	/**
	 * As with RandomAccessFile, this gives the count read, or a negative number at the end.
	 */
	int read(byte[] buffer, int offset, int count) throws IOException;

	void close() throws IOException;
}
