/*
 * Filters files for a search. Folders always pass, and files smaller than the minimum size are
 * rejected. The rest are matched on extension and keyword. The constructor takes an extension from
 * the resource list unless index 0 is given, and reads the minimum size from a parallel list.
 * accept then picks one of four cases, depending on which of extension and keyword are set.
 */
package com.tormelin.browser.filebrowser;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileUtil;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

public class FileSearchFilter implements FileFilter
{
	private String extension = null;
	private long minSize = 0L;
	private String keyword = null;
	private String[] fileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
	private String[] sizeOptions = ApplicationInit.appContext.getResources().getStringArray(R.array.search_file_size);

	public FileSearchFilter(int extListIndex, int sizeListIndex, String keyword)
	{
		if (extListIndex != 0)
			extension = fileExtensions[extListIndex];

		// Each size option must parse as a long or construction throws; 0 turns the size check
		// off.
		minSize = Long.valueOf(sizeOptions[sizeListIndex]);
		// An empty keyword stays null, so accept treats it as unset.
		if (!TextUtils.isEmpty(keyword))
			this.keyword = keyword;
	}

	public boolean accept(File file)
	{
		if (file == null || !file.exists())
			return false;

		boolean result = false;
		String name = file.getName().toLowerCase();
		if (file.isDirectory())
			result = true; 
		else
		{
			if (minSize > 0 && file.length() < minSize) 
				return false;

			if (TextUtils.isEmpty(extension) && TextUtils.isEmpty(keyword)) 
			{
				// With neither filter set, any listed extension passes.
				for (String ext : fileExtensions)
				{
					if (name.endsWith(ext)) 
					{
						if (file.length() >= minSize)
							result = true; 
						break;
					}
				}
			}
			else if (TextUtils.isEmpty(extension) && !TextUtils.isEmpty(keyword)) 
			{
				// Keyword only: the name must end with a listed extension and, after removeSuffix,
				// contain the lower-cased keyword.
				for (String ext : fileExtensions)
				{
					if (name.endsWith(ext) && file.length() >= minSize) 
					{
						String bookTitle = BookFileUtil.removeSuffix(name);
						if (!TextUtils.isEmpty(bookTitle) && bookTitle.indexOf(keyword.toLowerCase()) >= 0) 
						{
							result = true;
							break;
						}
					}
				}
			}
			else if (!TextUtils.isEmpty(extension) && TextUtils.isEmpty(keyword)) 
			{
				// Extension only: the name must end with that single extension.
				if (name.endsWith(extension) && file.length() >= minSize) 
					result = true;
			}
			else
			{
				// Both set: the chosen extension and the keyword test must both match.
				String bookTitle = BookFileUtil.removeSuffix(name);
				if (name.endsWith(extension) && file.length() >= minSize) 
					if (!TextUtils.isEmpty(bookTitle) && bookTitle.indexOf(keyword.toLowerCase()) >= 0) 
						result = true;
			}
		}

		return result;
	}
}
