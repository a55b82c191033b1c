/*
 * Rejects any file whose absolute path ends with one of the suffixes in the bookShelfFilter string
 * array resource, and accepts every other file.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

class BookShelfFileFilter implements FileFilter {
	BookShelfFileFilter() {
	}

	@Override
	public boolean accept(File file) {
		String[] suffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
		for (String suffix : suffixes) {
			if (file.getAbsolutePath().endsWith(suffix)) {
				return false;
			}
		}
		return true;
	}
}
