/*
 * Started on its own thread by scheduleScan, it decides with the display filter whether a newly
 * seen file keeps the new mark and stores that in the database, holding the bookDao lock that the
 * batch writers also take.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

import java.io.File;
import java.io.FileFilter;

class ItemScanTask implements Runnable {
    private final BookshelfItem item;
    private final File file;

    ItemScanTask(BookshelfItem item, File file) {
        this.item = item;
        this.file = file;
    }

    public void run() {
        synchronized(BookshelfManager.bookDao){
            FileFilter filter = BookshelfManager.getDisplayFilter();
            this.item.state = (filter.accept(this.file) ? BookshelfManager.ItemState.NEW
                    : BookshelfManager.ItemState.NONE);
            // Books are rebuilt through buildItem so the stored row matches the file on disk;
            // other items are stored as given.
            if (this.item.isBook()) {
                BookshelfItem savedItem = BookshelfManager.buildItem(this.item.path, this.item.state);
                BookshelfManager.bookDao.upsert(savedItem);
            } else {
                BookshelfManager.bookDao.upsert(item);
            }
        }
    }
}
