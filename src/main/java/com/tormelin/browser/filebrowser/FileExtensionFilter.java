/*
 * Accepts existing directories and existing files whose lower-cased name ends with the lower-cased
 * extension, so folders stay navigable while other files are hidden. Null or missing files are
 * rejected; for example, with ".TXT", "Notes.txt" passes.
 */
package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

public class FileExtensionFilter implements FileFilter
{
    private String extension;

    public FileExtensionFilter(String extension)
    {
        this.extension = extension;
    }
    
    @Override
    public boolean accept(File file)
    {
        boolean accepted = false;
        if (file != null && file.exists())
        {
            String name = file.getName().toLowerCase();
            if (file.isDirectory() || name.endsWith(this.extension.toLowerCase()))
            {
                accepted = true;
            }
        }
        return accepted;
    }
}
