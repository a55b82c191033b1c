package com.tormelin.browser.sort;

import java.io.File;
import java.util.ArrayList;

/** 按名称排序: folders first, then by name, Chinese names in pinyin order. */
public class NameSorter extends FileListHandle<Object> {

	public NameSorter(String dir) {
	}

	public NameSorter(File[] files) {
	}

	public NameSorter(ArrayList<File> files) {
	}

	@Override
	public int compare(Object a, Object b) {
		boolean folderA = isFolder(a);
		// Folder against file is settled before names, so every folder comes ahead of every file.
		if (folderA != isFolder(b)) {
			return folderA ? -1 : 1;
		}
		return collator.compare(nameOf(a), nameOf(b));
	}
}
