/*
 * Accepts existing folders and any existing file whose lower-cased name ends with an image
 * extension from the resource list; a null or missing file is rejected.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter
{
	@SuppressWarnings("unused")
	private String extension = null;
	private String[] imageExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_image);

	public ImageFileFilter(int extListIndex, int sizeListIndex, String keyword)
	{
		// Index 0 leaves the extension unset; any other index must lie inside the image list.
		if (extListIndex != 0) 
			extension = imageExtensions[extListIndex];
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
			for (String ext : imageExtensions)
			{
				if (name.endsWith(ext))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}
}
