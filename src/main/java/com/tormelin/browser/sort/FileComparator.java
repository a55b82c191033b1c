package com.tormelin.browser.sort;

import android.content.Context;

/** Orders names: archive entries, FileInfos and files, Chinese names in pinyin order. */
public class FileComparator extends FileListHandle<Object> {

	public FileComparator(Context context) {
	}

	@Override
	public int compare(Object a, Object b) {
		// Only names are compared; unlike NameSorter, folders are not put first.
		return collator.compare(nameOf(a), nameOf(b));
	}
}
