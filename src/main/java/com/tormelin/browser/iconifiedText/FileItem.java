/*
 * Holds one file or folder entry for the image list adapter: name, path, upper-case extension,
 * size and modification time read at construction, plus a selection flag and index set by callers.
 * getDescription reads the file system on every call. It gives a formatted size for files or, for
 * folders, a count of the entries the image filter passes.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;

import com.tormelin.browser.filebrowser.ImageFileFilter;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

public class FileItem {
    private String extension = null;
    private String name = null;
    private String path;
    private int index = -1;
    private boolean checked = false;
    private boolean fileFlag = false;
    private long modifiedTime = 0;
    private long fileSize = 0;

	/**
	 * Each instance builds its own image filter, used only by countFiles.
	 */
	private FileFilter imageFilter = new ImageFileFilter(0,0,null); 

    
    public FileItem(String name)
    {
        this.name = name;
        // lastIndexOf returns -1 when there is no dot, so index becomes 0 and the whole name is
        // upper-cased as the extension; cover.jpg gives JPG.
        int index = this.name.lastIndexOf('.')+1;
        this.extension = this.name.substring(index).toUpperCase();
    }

    public FileItem(String name, String path){
    	this.name = name;
    	this.path = path;
    	// Only an existing regular file fills fileFlag, size, time and extension; folders and bad
    	// paths keep the defaults, and exceptions are swallowed.
    	try {
			if (this.path != null) {
				File file = new File(this.path);
				if (file.isFile()) {
					this.fileFlag = true;
					this.modifiedTime = file.lastModified();
					this.fileSize = file.length();

					int index = this.name.lastIndexOf('.') + 1;
					this.extension = this.name.substring(index).toUpperCase();
				}
			}
		} catch (Exception e) {
		}
    }
    
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * For cover.jpg this returns cover; with no dot, substring(0, -1) throws, the catch absorbs it
     * and the full name is returned, as for folders and a null path.
     */
    public String getBaseName(){
    	try {
    		File file = new File(path);
    		if(file.isFile()){
    			fileFlag = true;
    			int index = this.name.lastIndexOf('.');
    			return name.substring(0, index);
    		}
		} catch (Exception e) {
		}
		return name;
    }
    
    
    
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDescription(Context appContext) {
    	String description = "";
    	File file = new File(path);
    	if(appContext!=null&&file.exists()){
    		if (file.isDirectory()) {
    			int count = countFiles(file);
    			description = count+appContext.getString(R.string.file_count);
    		}else{
    			description = AppHelper.formatFileSize(file.length());
    		}
    	}
		return description;
    }

   
    
    public boolean isFile() {
        return fileFlag;
    }

    private int countFiles(File f){
        return f.listFiles(imageFilter)==null?0:f.listFiles(imageFilter).length;
    }
    
    public long getModifiedTime(){
    	return modifiedTime;
    }
    
    public long getFileSize(){
    	return fileSize;
    }

}
