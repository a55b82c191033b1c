/*
 * Accepts every existing folder. A file is accepted only when its absolute path is not in the
 * excluded set and its lower-cased name ends with one of the extensions loaded from resources at
 * construction.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

public class ExcludingFileFilter implements FileFilter
{
	private String[] extensions = null;
	private HashSet<String> excludedPaths = null;

	public ExcludingFileFilter()
	{
		extensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
	}

	public void setExcludedPaths(HashSet<String> paths)
	{
		if (excludedPaths != paths)
			excludedPaths = paths; 
	}

	public boolean accept(File file)
	{
		if (file == null || !file.exists())
			return false;

		if (file.isDirectory())
			return true;

		// setExcludedPaths must run before any file is checked. The set is kept by reference, so
		// the caller's later changes affect filtering.
		if (excludedPaths.contains(file.getAbsolutePath())) 
			return false;

		String name = file.getName().toLowerCase();
		String[] exts = extensions;
		for (String ext : exts)
		{
			if (name.endsWith(ext))
				return true;
		}

		return false;
	}
}
