package com.tormelin.browser.filebrowser;

import com.tormelin.database.BookDatabase;
import com.tormelin.helper.ReaderFeature;

/**
 * 路径同步的回调，确认时写入数据库。
 */
class FileSyncTask extends ReaderFeature.Callback {

    /** 外部类实例。 */
    final FileBrowserHelper owner;

    /** 源路径。 */
    private final String sourcePath;

    /** 目标路径。 */
    private final String targetPath;

    /**
     * 构造路径同步回调。
     *
     * @param owner      外部类实例
     * @param sourcePath 源路径
     * @param targetPath 目标路径
     */
    FileSyncTask(FileBrowserHelper owner, String sourcePath, String targetPath) {
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public void onCancel() {
        // 用户取消，不执行任何操作。
    }

    /**
     * Stores targetPath, the chapter opened, in the reading record of the archive at sourcePath,
     * whose path stays. Cancelling leaves the database untouched.
     */
    @Override
    public void onConfirm() {
        BookDatabase.getInstance().updateChapterName(sourcePath, targetPath);
    }
}
