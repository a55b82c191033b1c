package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * 按文件类型过滤的文件过滤器。
 */
class FileTypeFilter implements FileFilter {

    /** 外部类实例。 */
    final FileBrowserHelper owner;

    /** 目标文件类型，传递给 {@link FileBrowserHelper#matchesFileType(String, int)}。 */
    private final int fileType;

    /**
     * 构造文件类型过滤器。
     *
     * @param owner    外部类实例
     * @param fileType 目标文件类型
     */
    FileTypeFilter(FileBrowserHelper owner, int fileType) {
        this.owner = owner;
        this.fileType = fileType;
    }

    @Override
    public boolean accept(File pathname) {
        // Only the file name is matched, so directories can pass too.
        return FileBrowserHelper.hasFileSuffix(pathname.getName(), fileType);
    }
}
