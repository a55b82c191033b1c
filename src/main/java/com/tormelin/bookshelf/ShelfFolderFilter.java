/*
 * Accepts only existing directories, rejecting any whose absolute path starts with a resolved
 * entry of the bookShelfFilter resource array, so a listed folder excludes its whole subtree.
 * Because the match is a plain prefix, an entry also excludes sibling folders whose names merely
 * begin with it.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

/**
 * 只接受存在且不在排除列表中的文件夹
 */
class ShelfFolderFilter implements FileFilter {
    /**
     * Read once per filter instance when it is created.
     */
    private String[] excludedFolders = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);

    @Override
    public boolean accept(File file) {
        boolean valid = (file != null) && (file.exists()) && (file.isDirectory());
        if (!valid) {
            return valid;
        }
        for (String path : excludedFolders) {
            if(file.getAbsolutePath().startsWith(FileUtil.FileStorage.resolvePath(path))){
                return false;
            }
        }
        return valid;
    }
}
