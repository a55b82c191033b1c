/*
 * Describes one file or folder for list display. Name, path, upper-case extension, size and
 * modification time are read from the file system at construction, while callers set the selection
 * flag and list index. The description text is computed lazily and cached: a file-size string for
 * files, or a count of filtered entries for folders. An NDL extension is replaced by a localized
 * online-book label.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileSearchFilter;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

public class FileInfo {
	private static FileFilter fileFilter = new FileSearchFilter(0, 0, null);
	private String extension = null;
	private String name = null;
	private String path;
	private int index = -1;
	private boolean checked = false;
	private boolean fileFlag = false;
	private long modifiedTime = 0;
	private long fileSize = 0;

	private String cachedSizeText = null;

	public FileInfo(String name) {
		this.name = name;
		// Takes the text after the last dot, so book.txt gives TXT; with no dot, lastIndexOf is -1
		// and the whole name is upper-cased.
		String ext = this.name.substring(1 + this.name.lastIndexOf('.')).toUpperCase();
		if (ext.equals("NDL")) {
			this.extension = ApplicationInit.appContext.getString(R.string.book_type_on_line);
		} else {
			this.extension = ext;
		}
	}

	public FileInfo(String name, String path) {
		this.name = name;
		this.path = path;
		// Missing paths and folders leave fileFlag false and extension, size and time unset; any
		// exception here is swallowed and leaves the same defaults.
		try {
			if (this.path != null) {
				File file = new File(this.path);
				if (file.isFile()) {
					this.fileFlag = true;
					this.modifiedTime = file.lastModified();
					this.fileSize = file.length();
					String ext = this.name.substring(1 + this.name.lastIndexOf('.')).toUpperCase();
					if (ext.equals("NDL")) {
						this.extension = ApplicationInit.appContext
								.getString(R.string.book_type_on_line);
					} else {
						this.extension = ext;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public String getExtension() {
		return this.extension;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	public int getIndex() {
		return this.index;
	}

	public long getModifiedTime() {
		return this.modifiedTime;
	}

	public String getName() {
		return this.name;
	}

	public String getPath() {
		return this.path;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription(Context context) {
		String description;
		// Once a non-empty result is cached the file system is not read again, so later size
		// changes do not show; the empty result for a null context or missing file is never
		// cached.
		if (!TextUtils.isEmpty(this.cachedSizeText)) {
			description = this.cachedSizeText;
		} else {
			File file = new File(this.path);
			if ((context != null) && (file.exists())) {
				if (file.isDirectory()) {
					int fileCount = countFiles(file);
					description = fileCount + context.getString(R.string.file_count);
					this.cachedSizeText = description;
				} else {
					this.cachedSizeText = AppHelper.formatFileSize(file.length());
					description = this.cachedSizeText;
				}
			} else
				description = "";
		}
		return description;
	}

	public boolean isFile() {
		return this.fileFlag;
	}

	private int countFiles(File file) {
		int count;
		File[] files = file.listFiles(fileFilter);
		if (null == files)
			count = 0;
		else
			count = files.length;
		return count;
	}

	/**
	 * Strips the text from the last dot only for an existing regular file, also setting fileFlag;
	 * a name with no dot throws inside the try and the full name is returned.
	 */
	public String getBaseName() {
		String baseName;
		try {
			File file = new File(path);
			if (file.isFile()) {
				fileFlag = true;
				int dotIndex = name.lastIndexOf('.');
				baseName = name.substring(0, dotIndex);
				return baseName;
			}
		} catch (Exception e) {
		}
		baseName = name;
		return baseName;
	}
}
