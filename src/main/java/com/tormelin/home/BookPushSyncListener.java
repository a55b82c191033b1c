/*
 * Applies book push statuses from a Response_1014 reply to local books in two passes. The first
 * pass lists the files in the base storage directory and turns each into a ReaderOptions. For each
 * one it takes the first push entry whose bookID matches the item's url, writes that status
 * through PushManager and removes the entry from the reply's list. The leftover entries are then
 * looked up in the shelf database by book id, and the path of the first shelf record, if
 * non-empty, gets the status. Replies with a resultState other than 10000, or with no list, are
 * only logged.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.push.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class BookPushSyncListener implements LoadCallback {
   final Changdu owner;

   BookPushSyncListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onPulled(int requestId, Object resultObj, NetRequestHandler.RequestOptions options) {
      this.syncBookPushStatus(requestId, (ProtocolData.Response_1014)resultObj, options);
   }

   public void syncBookPushStatus(int requestId, ProtocolData.Response_1014 response, NetRequestHandler.RequestOptions options) {
      if(response != null) {
         if(response.resultState != 10000) {
            Log.e("Changdu", "pullNdData 1014 error:" + response.resultState);
         } else {
            // This list belongs to the reply and shrinks during the first pass, so the second pass
            // only sees entries no local file matched.
            ArrayList bookPushInfoList = response.bookPushInfoList;
            if(bookPushInfoList != null) {
               File downloadDir = new File(FileStorage.getBaseDirName());
               ArrayList downloadedBooks = new ArrayList();
               // listFiles returns null when the directory is missing or unreadable; that case,
               // like an empty directory, leaves downloadedBooks empty and sends every entry to
               // the second pass.
               File[] bookFiles = downloadDir.listFiles();
               String filePath;
               if(bookFiles != null && bookFiles.length > 0) {
                  for(int i = 0; i < bookFiles.length; ++i) {
                     // Only regular files are kept; subdirectories are skipped.
                     if(bookFiles[i].isFile()) {
                        filePath = bookFiles[i].getAbsolutePath();
                        if(filePath.endsWith("")) {
                           downloadedBooks.add(filePath);
                        }
                     }
                  }
               }

               Iterator shelfItem = downloadedBooks.iterator();

               while(shelfItem.hasNext()) {
                  filePath = (String)shelfItem.next();
                  ReaderOptions bookPushItem = BookCacheHelper.toShelfItem(filePath);
                  Iterator pushInfoIterator = bookPushInfoList.iterator();

                  // find the first push info that belongs to this book
                  ProtocolData.BookPushInfo bookPushInfo;
                  while(true) {
                     if(!pushInfoIterator.hasNext()) {
                        // The variable must be reset here because it still holds the last entry
                        // tried, which did not match.
                        bookPushInfo = null;
                        break;
                     }

                     bookPushInfo = (ProtocolData.BookPushInfo)pushInfoIterator.next();

                     // An exception from the comparison, such as a null bookID or a null item,
                     // skips that entry instead of ending the search.
                     try {
                        // Matching ignores case, so a bookID of "AB12" matches a url of "ab12".
                        if(!bookPushInfo.bookID.equalsIgnoreCase(bookPushItem.url)) {
                           continue;
                        }

                        if(!bookPushInfo.bookID.equalsIgnoreCase(bookPushItem.url)) {
                           continue;
                        }
                     } catch (Exception e) {
                        continue;
                     }

                     break;
                  }

                  if(bookPushInfo != null) {
                     // A failed status write is only logged; the entry is still removed below, so
                     // the second pass does not try it again.
                     if(!PushManager.updatePushStatus(bookPushItem, bookPushInfo.status)) {
                        Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail,bookID:" + bookPushInfo.bookID + ", status:" + bookPushInfo.status);
                     }

                     // Removing here does not disturb iteration: the inner iterator is not used
                     // after the break, and a fresh one is made for the next file.
                     bookPushInfoList.remove(bookPushInfo);
                  }
               }

               Iterator remainingIterator = bookPushInfoList.iterator();

               // The nested do-while loops skip entries with no shelf record, whether findByBookId
               // returns null or an empty list; the labelled break ends the whole pass when the
               // entries run out.
               label59:
               while(true) {
                  ProtocolData.BookPushInfo bookPushInfo;
                  ArrayList shelfBooks;
                  do {
                     do {
                        if(!remainingIterator.hasNext()) {
                           break label59;
                        }

                        bookPushInfo = (ProtocolData.BookPushInfo)remainingIterator.next();
                        shelfBooks = BookDatabase.getShelfDatabase().findByBookId(bookPushInfo.bookID);
                     } while(shelfBooks == null);
                  } while(shelfBooks.isEmpty());

                  // Only the first shelf record is updated, even if several share the book id.
                  String path = ((BookshelfManager.BookshelfItem)shelfBooks.get(0)).path;
                  if(!TextUtils.isEmpty(path)) {
                     ReaderOptions readerOptions = BookCacheHelper.toShelfItem(path);
                     if(!PushManager.updatePushStatus(readerOptions, bookPushInfo.status)) {
                        Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail,bookID:" + bookPushInfo.bookID + ", status:" + bookPushInfo.status);
                     }
                  }
               }
            } else {
               Log.e("Changdu", "pullNdData 1014 BookPushInfoList null");
            }
         }
      }

   }

   @Override
   public void onError(int requestId, int errorCode, NetRequestHandler.RequestOptions options) {
      // A failed request only logs the error code; no push status changes.
      Log.e("TextViewActivity", "pullNdData 1014 errorCode:" + errorCode);
   }
}
