package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.parser.ndb.element.NdbDocument;

/**
 * Stand-in for the NDB book library's file reader. No file of the project gives the layout of the
 * NDB format, so no NDB file can be read here: open and parse answer null (unreadable), which the
 * callers show as a book that can't be opened.
 */
public class NdbFile {

	/** 1 a novel, else a magazine */
	private final int type;
	/** 2 a magazine */
	private final int contentType;

	private final NdbDocument document;

	private NdbFile(int type, int contentType, NdbDocument document) {
		this.type = type;
		this.contentType = contentType;
		this.document = document;
	}

	/** readies the reader before a book is opened; this one keeps nothing to ready */
	public static void init() {
	}

	/** @return the file's header, or null when the file can't be read */
	public static NdbFile open(String path) {
		return null;
	}

	/** @return the file's header, or null when the file can't be read */
	public static NdbFile parse(String path) {
		return open(path);
	}

	public boolean isValid() {
		return type != 0;
	}

	public int getType() {
		return type;
	}

	public int getContentType() {
		return contentType;
	}

	/** the book's metadata, table of contents and sizes */
	public NdbDocument getDocument() {
		return document;
	}
}
