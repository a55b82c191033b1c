/*
 * Adds one file to the bookshelf by its absolute path when run; the owner helper is stored but
 * run() never reads it.
 */
package com.tormelin.browser.filebrowser;

import android.util.Log;

import com.tormelin.bookshelf.BookshelfManager;

import java.io.File;

/**
 * 插入书籍的任务。
 */
class BookInsertTask implements Runnable {

    /** 外部类实例。 */
    final FileBrowserHelper owner;

    /** 待插入的文件。 */
    private final File file;

    /**
     * 构造书籍插入任务。
     *
     * @param owner 外部类实例
     * @param file  待插入的书籍文件
     */
    BookInsertTask(FileBrowserHelper owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            BookshelfManager.addItem(file.getAbsolutePath());
        } catch (Exception e) {
            // Any exception is logged with its message and swallowed, so a failed insert never
            // reaches whoever runs this task.
            Log.e(FileBrowserHelper.TAG, "Insert book error : " + e.getMessage());
        }
    }
}
