/*
 * Decides which files a cache-clearing pass may delete. The file at filePath, or at altFilePath
 * with doubled slashes collapsed, is rejected, and so are NDE files beside that book. Every other
 * file is judged by which of the first four filterArgs entries filterType ends with, checked in
 * order. ClearCacheActivity.cacheDir is borrowed only as scratch while finding the book's folder
 * and is set back to null.
 */
package com.tormelin.setting;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookFileUtil;

import java.io.File;
import java.io.FileFilter;

class ClearCacheFileFilter implements FileFilter {
	private final String altFilePath;
	private final String filePath;
	private final String filterType;
	private final String[] filterArgs;

	ClearCacheFileFilter(String filePath, String altFilePath, String filterType, String[] filterArgs) {
		this.filePath = filePath;
		this.altFilePath = altFilePath;
		this.filterType = filterType;
		this.filterArgs = filterArgs;
	}

	@Override
	public boolean accept(File file) {
		boolean accepted = false;
		if (file != null) {
			if (TextUtils.isEmpty(this.filePath) || !this.filePath.equals(file.getAbsolutePath())) {
				if (TextUtils.isEmpty(this.altFilePath) || !this.altFilePath.replace("//", "/").equals(file.getAbsolutePath())) {
					// keep the open book's NDE files that sit next to it
					if (file.exists() && file.isFile() && (!TextUtils.isEmpty(this.filePath) || !TextUtils.isEmpty(this.altFilePath))) {
						// The first non-empty one of filePath and altFilePath gives the book's
						// folder; for example /sd/books/a.txt gives /sd/books.
						String bookDir = null;
						if (!TextUtils.isEmpty(this.filePath)) {
							ClearCacheActivity.cacheDir = new File(this.filePath);
							bookDir = ClearCacheActivity.cacheDir.getParent();
							ClearCacheActivity.cacheDir = null;
						} else if (!TextUtils.isEmpty(this.altFilePath)) {
							ClearCacheActivity.cacheDir = new File(this.altFilePath.replace("//", "/"));
							bookDir = ClearCacheActivity.cacheDir.getParent();
							ClearCacheActivity.cacheDir = null;
						}
						// Rejects a file in that folder that is named NDE, or whose path starts
						// with a book path that has .txt turned into .NDE, such as
						// /sd/books/a.NDE.idx.
						if (!(TextUtils.isEmpty(bookDir) || !bookDir.equals(file.getParent()) || (!file.getName().equals("NDE") && !file.getAbsolutePath().startsWith(this.filePath.replace(".txt", ".NDE")) && !file.getAbsolutePath().startsWith(this.altFilePath.replace("//", "/").replace(".txt", ".NDE"))))) {
							return false;
						}
					}
					// The first type accepts everything except the colorscheme, magazineAd and
					// backup folders, .apk and .so files in any letter case, and two fixed files
					// under download/adv.
					if (this.filterType.endsWith(this.filterArgs[0])) {
						if (file.isDirectory() && (file.getAbsolutePath().endsWith("/colorscheme") || file.getAbsolutePath().endsWith("/magazineAd") || file.getAbsolutePath().endsWith("/backup"))) {
							return false;
						}
						if (file.isFile() && file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
							return false;
						}
						if (file.isFile() && file.getAbsolutePath().toLowerCase().endsWith(".so")) {
							return false;
						}
						if (file.isFile() && file.getAbsolutePath().endsWith("/download/adv/91xmks.adv")) {
							return false;
						}
						if (file.isFile() && file.getAbsolutePath().endsWith("/download/adv/91xmks.adv.img")) {
							return false;
						}
						return true;
					} else if (this.filterType.endsWith(this.filterArgs[1])) {
						// The second type accepts only files that cacheKeys knows neither by name
						// key nor by absolute path.
						if (ClearCacheActivity.cacheKeys.get(BookFileUtil.getNameKey(file.getName())) == null && ClearCacheActivity.cacheKeys.get(file.getAbsolutePath()) == null) {
							accepted = true;
						}
						return accepted;
					} else if (this.filterType.endsWith(this.filterArgs[2])) {
						if (!file.getAbsolutePath().endsWith("/default.jpg")) {
							accepted = true;
						}
						return accepted;
					} else if (this.filterType.endsWith(this.filterArgs[3])) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
}
