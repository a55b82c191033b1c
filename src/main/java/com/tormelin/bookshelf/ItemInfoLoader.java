/*
 * Queued by scheduleInserts on a TaskExecutor, it parses the book file at the item's path and,
 * when parsing succeeds, copies the metadata and cover cache path into the item. It then records
 * the item's id as its display name and writes the item to the shelf database, whether or not
 * parsing succeeded.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

/**
 * 读取书籍信息并保存到书架数据库
 */
class ItemInfoLoader implements Runnable {
    private final BookshelfItem item;

    ItemInfoLoader(BookshelfItem item) {
        this.item = item;
    }

    public void run() {
        BookInfo bookInfo = BookCacheHelper.parseBookInfo(item.path);
        if(bookInfo != null) {
            item.hash = BookFileUtil.getCoverCachePath(item.path);

            item.bookId = bookInfo.getAuthor();
            item.author = bookInfo.getTitle();
            item.name = bookInfo.getBookId();
            item.publisher = bookInfo.getIntroduction();
            item.description = bookInfo.getCategory();
            item.pages = Integer.valueOf(bookInfo.getCoverUrl());
            item.category = bookInfo.getLastChapter();
            item.size = bookInfo.getUpdateTime();
            item.flags = bookInfo.getStatus();
            item.type = BookshelfManager.TYPE_BOOK;
        }
        // Also runs when parsing failed, so the name becomes whatever id the item already carried.
        BookshelfManager.displayNames.put(item.path, item.bookId);
        BookshelfManager.bookDao.upsert(item);
    }
}
