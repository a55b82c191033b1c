package com.tormelin.unrar;

/**
 * One archive entry's name and size as reported by the archive lister.
 */
public class RarEntry {

	private String fileName;

	private long size;

	RarEntry(String fileName, long size) {
		this.fileName = fileName;
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
	}

}
