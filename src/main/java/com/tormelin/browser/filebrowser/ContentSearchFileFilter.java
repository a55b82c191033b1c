/*
 * Filters a directory listing for a name search. Folders always pass. A file passes only when its
 * lower-cased name ends with one of the extensions from the resource list and its name, after
 * BookFileUtil.removeSuffix, contains the keyword in lower case.
 */
package com.tormelin.browser.filebrowser;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileUtil;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

public class ContentSearchFileFilter implements FileFilter
{
	private String[] fileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
	private String keyword;

	public ContentSearchFileFilter(String keyword)
	{
		// Null and empty keywords are rejected here, so accept can call keyword.toLowerCase()
		// without its own check.
		if (TextUtils.isEmpty(keyword))
			throw new IllegalArgumentException("the 'content' is null or empty");

		this.keyword = keyword;
	}

	public boolean accept(File file)
	{
		if (file != null && file.exists())
		{
			boolean result = false;
			String name = file.getName().toLowerCase(); 
			if (file.isDirectory())
				result = true; 
			else 
			{
				for (String ext : fileExtensions)
				{
					if (name.endsWith(ext))
					{
						String bookName = BookFileUtil.removeSuffix(name);
						if (!TextUtils.isEmpty(bookName) && bookName.indexOf(keyword.toLowerCase()) >= 0)
						{
							result = true;
							break;
						}
					}
				}
			}

			return result;
		}
		return false;
	}
}
