/*
 * Filters a directory walk: a file or folder is kept only when a ShelfFileScanner classifies it as
 * NeedDisplay. The scanner is built once per filter from three string-array resources.
 */
package com.tormelin.bookread.text;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.ShelfFileScanner;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

class BookFileFilter implements FileFilter{

	final BookScanTask owner;
	BookFileFilter(BookScanTask owner){
		this.owner = owner;
		// The resources are read through ApplicationInit.appContext, so that context must be set
		// before a filter is built.
		shelfFilter = new ShelfFileScanner(ApplicationInit.appContext.getResources()
		        .getStringArray(R.array.bookShelfFilter), ApplicationInit.appContext.getResources()
		        .getStringArray(R.array.bookShelfIncludeFolder), ApplicationInit.appContext
		        .getResources().getStringArray(R.array.list_file));
	}
	
	private ShelfFileScanner shelfFilter;
	@Override
	public boolean accept(File pathname) {
		
		return shelfFilter.classify(pathname) == ShelfFileScanner.ScanResult.NeedDisplay;
		
		
	
	}

}
