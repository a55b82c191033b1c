/*
 * Holds one book's download record (book id, file path, state, file URL and local path) and stores
 * it as a five-line text file under /download/<bookId>/info. saveInfo writes the fields one per
 * line in a fixed order, and loadInfo reads them back in that same order, so the two methods must
 * change together.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DownloadInfo {
	private static final String INFO_FILE_NAME = "info";

	private String bookId = null;
	private String filePath = null;
	private String fileUrl = null;
	private String localPath = null;

	private int state = 0;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Asks FileStorage for an existing info file and falls back to the bare relative path. It
	 * returns null when no file exists or a read throws IOException. The lines are read in the
	 * order saveInfo writes them. The third line must parse as an integer: Integer.valueOf throws
	 * NumberFormatException on text or on a missing line, and that exception is not caught here.
	 */
	public static DownloadInfo loadInfo(String bookId) {
		DownloadInfo info = new DownloadInfo();
		String filePath = FileStorage.findExistingPath("/download/" + bookId + "/" + INFO_FILE_NAME);

		if (filePath == null) {
			filePath = "/download/" + bookId + "/" + INFO_FILE_NAME;
		}

		File file = new File(filePath);

		if (!file.exists()) {
			return null;
		} else {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(file));

				try {
					info.setBookId(reader.readLine());
					info.setFilePath(reader.readLine());
					info.setState(Integer.valueOf(reader.readLine()));
					info.setFileUrl(reader.readLine());
					info.setLocalPath(reader.readLine());
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Gets the target path from FileStorage.createFilePath and writes the five fields, each ending
	 * in a newline. String concatenation writes a null field as the text "null", and loadInfo
	 * later reads that text back as a value. The method returns false on any IOException.
	 */
	public static boolean saveInfo(String bookId, DownloadInfo info) {
		BufferedWriter writer;
		try {
			String filePath = FileStorage.createFilePath("/download/" + bookId + "/" + INFO_FILE_NAME);
			writer = new BufferedWriter(new FileWriter(filePath));
			writer.write(info.getBookId() + '\n');
			writer.write(info.getFilePath() + '\n');
			writer.write(info.getState() + "\n");
			writer.write(info.getFileUrl() + "\n");
			writer.write(info.getLocalPath() + "\n");

			writer.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
