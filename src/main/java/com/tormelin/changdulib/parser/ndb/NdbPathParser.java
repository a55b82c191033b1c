package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.util.FileUtil.FileStorage;

/**
 * Reads a book path: a file taken out of an archive (under the storage root's temp/, as the
 * archive screens leave it), or a path into an NDB book ("book.ndb/inner name"), whose header
 * NdbFile reads.
 */
public class NdbPathParser {

	private static final String TEMP_DIR = "/temp/";
	private static final String NDB_SUFFIX = ".ndb";

	private final String path;
	/** the NDB book's own path, null when the path names none */
	private String ndbPath;
	/** the part after the NDB book's path, null when there is none */
	private String innerName;

	public NdbPathParser(String path) {
		this.path = path;
		if (path != null) {
			// Case is ignored and the first match counts: "/sd/a.NDB/ch1" gives "/sd/a.NDB" and
			// "ch1".
			int end = path.toLowerCase().indexOf(NDB_SUFFIX + "/");
			if (end >= 0) {
				ndbPath = path.substring(0, end + NDB_SUFFIX.length());
				innerName = path.substring(end + NDB_SUFFIX.length() + 1);
				// "book.ndb/" alone names the book with no inner part.
				if (innerName.length() == 0) {
					innerName = null;
				}
			} else if (path.toLowerCase().endsWith(NDB_SUFFIX)) {
				ndbPath = path;
			}
		}
	}

	/** whether the file was taken out of an archive */
	public boolean isCompressedFile() {
		return getCompFilePath() != null;
	}

	/** the file's path inside the archive it was taken out of, null for any other file */
	public String getCompFilePath() {
		String relative = FileStorage.getRelativePath(path);
		// "/temp/" alone is no file. "/temp/x.zip/a.txt" gives "x.zip/a.txt".
		if (relative == null || !relative.startsWith(TEMP_DIR) || relative.length() == TEMP_DIR.length()) {
			return null;
		}
		return relative.substring(TEMP_DIR.length());
	}

	/** whether the path names an NDB book */
	public boolean isValid() {
		return ndbPath != null;
	}

	/** whether the path goes into an NDB book */
	public boolean isInnerPath() {
		return innerName != null;
	}

	public String getInnerName() {
		return innerName;
	}

	/** the chapter the path names inside its NDB book */
	public String getChapterName() {
		return innerName;
	}

	/** the header of the NDB book, null when there is none or it can't be read */
	public NdbFile getInfo() {
		// Gives null when the path names no NDB book.
		return ndbPath == null ? null : NdbFile.open(ndbPath);
	}

	/** whether the NDB book is a magazine */
	public boolean isMagazine() {
		NdbFile info = getInfo();
		return info != null && info.isValid() && info.getContentType() == 2;
	}

	@Override
	public String toString() {
		return path;
	}
}
