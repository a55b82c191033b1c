/*
 * Keeps per-book chapter update records current from two server sources. A worker thread gathers
 * shelf ids and calls loadCachedBooks, fetchBookChapterInfos and mergeChapterLists in that order.
 * Stored records and server results are sorted by book id and walked together, and update records
 * are written for books that are new or newer on the server. checkShelfUpdates separately posts
 * the web-book list and compares the returned chapter counts with stored ones. For books that
 * grew, it downloads their chapter lists and then raises their stored counts.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookDataStore;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.NumberParser;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.webbook.ApiRequest;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.webbook.pojo.WebBookChapterInfo;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.tormelin.zone.style.ZoneConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterUpdater {

    /**
     * Each call starts a separate ChapterLoadThread and returns at once; the callback runs on that
     * thread when the pass ends.
     */
    public void updateAsync(boolean includeShelf, UpdateCallback callback) {
        ChapterLoadThread thread = new ChapterLoadThread(this, includeShelf, callback);
        thread.start();
    }

    protected void checkShelfUpdates() {
        ArrayList<WebBookChapterInfo> bookList = BookDatabase.getInstance().getWebBookChapterInfos();

        // The request body has the form {"datas":[{"bookid":..,"siteid":..},...]}, sent as the
        // books form value. An empty local list returns before any network call.
        JSONArray jsonArray = new JSONArray();
        String postData = null;

        try {
            for (WebBookChapterInfo book : bookList) {
                JSONObject object = new JSONObject();

                object.put("bookid", book.BookId);
                object.put("siteid", book.SiteId);

                jsonArray.put(object);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("datas", jsonArray);

            postData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(postData) || jsonArray.length() == 0) {
            return;
        }

        Map<String, Integer> webBookList = new HashMap<String, Integer>();

        String retString = ApiRequest.postJson("getshelfupdate", "books="+postData);
        Log.i("ChapterUpdateHelper", "updateWebBookNewChapter" + retString);

        // An empty reply ends the check and leaves every stored count untouched.
        if (TextUtils.isEmpty(retString))
            return;
        try {
            JSONObject jstrJO = new JSONObject(retString);
            int code = jstrJO.optInt("code");

            if (code == 0) {
                JSONArray resultArray = jstrJO.optJSONArray("result");
                if (resultArray != null) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultObject = resultArray.optJSONObject(i);
                        String siteId = resultObject.optString("sietid");
                        String bookId = resultObject.optString("bookid");

                        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(siteId))
                            continue;
                        // Results are keyed as siteId_bookId so they can be matched against the
                        // local list below. An entry missing either id is dropped, and a repeated
                        // key keeps the last count.
                        String key = siteId + "_" + bookId;
                        webBookList.put(key, resultObject.optInt("chaptercount"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (webBookList == null || webBookList.isEmpty())
            return;
        try {
            // 对比目录数据并更新数据库
            for (WebBookChapterInfo book : bookList) {
                String key = book.SiteId + "_" + book.BookId;
                if (webBookList.containsKey(key)) {
                    int chapterCount = webBookList.get(key);

                    // A zero or non-growing count means nothing new. For example, stored 40 and
                    // server 45 gives newCount 5, while server 40 is skipped.
                    if (chapterCount == 0 || chapterCount <= book.chapternum) {
                        Log.i("ChapterUpdateHelper", "updateWebBookNewChapter no new chapter:" + book.BookId + "-" + book.SiteId);
                        continue;
                    }

                    int newCount = chapterCount - book.chapternum;

                    // Chapters are saved before the count is raised. If fetching them throws, the
                    // count stays as it was, so the same book is tried again on the next check.
                    try {
                        cacheChapterList(book.SiteId, book.BookId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    BookDatabase.getInstance().updateNewChapterCount(book.SiteId, book.BookId, chapterCount, newCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a book's chapter list and stores only chapters whose serial number is above the
     * highest one already saved. With a stored maximum of 40 and a list numbered 1 to 45, entries
     * 41 to 45 are written. A missing or failed list throws IllegalStateException, which the
     * caller uses to skip the count update. saveChapters is called even when no entry is new.
     */
    private void cacheChapterList(String siteId, String bookId) {
        // 添加新章节到数据库
    	String result = ApiRequest.requestPagedJson("getchapterlist", "0", "90000", "bookid=" + bookId + "&siteid=" + siteId);
        
        WebChapterList webChapterList = WebBookManager.INSTANCE.parseChapterList(result);

        if (webChapterList == null || webChapterList.getCode() != 0)
            throw new IllegalStateException("chapter list unavailable: " + siteId + "_" + bookId);
        // A list with no result entries gives count 0, so nothing is built.
        int count = webChapterList.getResult() != null ? webChapterList.getResult().size() : 0;
        int chapterNumber = BookDatabase.getInstance().getMaxChapterNumber(siteId, bookId);

        List<StringBuffer> items = new ArrayList<StringBuffer>();
        for (int i = 0; i < count; i++) {
            WebChapter entry = webChapterList.getResult().get(i);

            if (entry == null || entry.getSeri_number() <= chapterNumber)
                continue;

            StringBuffer item = BookDatabase.getInstance().buildChapterRecord(siteId, bookId,
                    entry.getId(), entry.getMainchapterid(),
                    entry.getSeri_number(),
                    entry.getName(), "", entry.getUrl(), entry.getSource());

            items.add(item);
        }
        BookDatabase.getInstance().saveChapters(items, true);
    }

    /**
     * Reads stored update records for the given id list and returns them as ChapterInfo2 items.
     * Their chapterCount holds column 7 minus column 8; for example, 50 and 42 give 8. Returns
     * null when there are no rows or reading fails, so callers must treat null as no cache.
     */
    final ArrayList<ChapterInfo2> loadCachedBooks(String bookIds) {
        // 从数据库加载已记录的各书章节信息
        ArrayList<ChapterInfo2> cachedBooks = null;
        Cursor cursor = null;
        BookDataStore db = null;
        try {
            db = BookDatabase.getInstance();
            cursor = db.queryUpdateRecords(bookIds);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cachedBooks = new ArrayList<ChapterInfo2>();
                    cursor.moveToFirst();

                    for (int i = 0; i < count; i++) {
                        String bookId = cursor.getString(1);
                        long lastUpdateTime = cursor.getLong(4);
                        String bookName = cursor.getString(2);
                        String href = cursor.getString(5);
                        int chapterCount = cursor.getInt(7);
                        int readChapterCount = cursor.getInt(8);
                        ChapterInfo2 info = new ChapterInfo2(bookId,
                                lastUpdateTime, null, false, bookName, href,
                                chapterCount - readChapterCount);
                        cachedBooks.add(info);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            cachedBooks = null;
            Logger.e(e);
        } finally {
            // db is assigned before any call that can throw, so it is non-null here unless
            // getInstance itself throws.
            db.closeCursor(cursor);
        }
        return cachedBooks;
    }

    /**
     * Returns null for no ids, no configured URL, an empty reply, a failed result or an empty
     * list. Otherwise it returns one item per non-null server entry.
     */
    final ArrayList<ChapterInfo2> fetchBookChapterInfos(String newBookIds) {
        // 从服务器端获取所有最新各书的信息.
        if (TextUtils.isEmpty(newBookIds))
            return null;

        String host = ZoneConfigManager.getChapterUpdateUrl();
        if (TextUtils.isEmpty(host))
            return null;

        byte[] responseBytes = null;
        try {
            // The ids are URL-encoded into a form field. If building the body fails, the POST is
            // sent without a body or form headers.
            responseBytes = FormBodyEncoder.buildFormBody(
                    new FormBodyEncoder.FormField("bookids", UrlCodec.encode(newBookIds, "UTF-8")));
        } catch (Exception e) {
            Logger.trace(e);
        }

        DownloadUtils.NetworkRequest networkRequest = DownloadHelper.create(DownloadUtils.DownloadType.post);

        if (responseBytes != null){
            networkRequest.setResponseBytes(responseBytes);
            networkRequest.setHeaders(FormBodyEncoder.defaultHeaders());
        }

        byte[] data = networkRequest.getBytes(UrlCodec.encode(host), -1);

        if (data == null || data.length <= 0)
            return null;

        ProtocolData.Response_1013 response1013 = ProtocolData.getInstance().new Response_1013(data);
        if (response1013 == null || response1013.resultState != ProtocolData.RESULT_SUCCSSED)
            return null;

        ArrayList<ProtocolData.PandaChapterInfo> chapterInfoList = response1013.pandaChapterInfoList;
        if (chapterInfoList == null || chapterInfoList.isEmpty())
            return null;

        ArrayList<ChapterInfo2> newBooks = new ArrayList<ChapterInfo2>(chapterInfoList.size());

        for (ProtocolData.PandaChapterInfo resultItem : chapterInfoList) {
            if (resultItem == null)
                continue;

            // isFull is true only for the value 1.
            boolean isFull = (Integer.parseInt(resultItem.isFull) == 1);
            int chapterCount = NumberParser.toInt(resultItem.chapterNum);
            long lastUpdateTime = 0;
            try {
                String lastUpdateDate = resultItem.lastUpdateTime;
                // The server time is parsed in the device's default time zone and kept in seconds
                // for comparison with getTodayStartSeconds. An unparsable time leaves 0, which
                // counts as before today.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(lastUpdateDate);
                lastUpdateTime = date.getTime() / 1000;
            } catch (Exception e) {
                Logger.trace(e);
            }
            ChapterInfo2 book = new ChapterInfo2(resultItem.bookID,
                    lastUpdateTime, resultItem.lastChapterName,
                    isFull, chapterCount);
            book.href = resultItem.href;
            book.bookName = resultItem.bookName;
            newBooks.add(book);
        }
        return newBooks;
    }

    /**
     * Writes update records from the server list; with no server list it does nothing. Without
     * cached records, every server book is written, with name and link taken from the shelf map
     * ("" if absent) and marked new when updated today. With cached records, both lists are merged
     * in one sorted pass.
     */
    final void mergeChapterLists(HashMap<String, ChapterInfo2> books,
                                 ArrayList<ChapterInfo2> newBooks, ArrayList<ChapterInfo2> cachedBooks) {
        if (newBooks == null || newBooks.size() <= 0)
            return;

        // Server times at or after this value count as today's.
        long todayStartTime = BookCacheHelper.getTodayStartSeconds();

        if (cachedBooks != null && cachedBooks.size() > 0) {
            BookIdComparator comparator = new BookIdComparator();

            Collections.sort(cachedBooks, comparator);
            Collections.sort(newBooks, comparator);

            // cachedIndex only moves forward across the outer loop. This works only because both
            // lists were sorted with the same comparator, so each stored record is visited at most
            // once overall.
            int cachedIndex = 0;
            int newCount = newBooks.size();
            int cachedCount = cachedBooks.size();
            ChapterInfo2 newBook = null;
            ChapterInfo2 cachedBook = null;

            for (int i = 0; i < newCount; i++) {
                newBook = newBooks.get(i);

                boolean isNewBook = true;

                for (; cachedIndex < cachedCount; cachedIndex++) {
                    cachedBook = cachedBooks.get(cachedIndex);

                    int compareResult = cachedBook.bookId
                            .compareTo(newBook.bookId);

                    // On a match, the record is rewritten only when the server time is later. diff
                    // is the server count minus the stored chapterCount, for example 50 minus 8
                    // gives 42; a stored 0 keeps diff at 0. Either way the pointer moves past the
                    // match.
                    if (compareResult == 0) {
                        if (cachedBook.lastUpdate < newBook.lastUpdate) {
                            isNewBook = false;
                            int diff = 0;
                            if (cachedBook.chapterCount != 0)
                                diff = newBook.chapterCount
                                        - cachedBook.chapterCount;
                            insertChapterRecord(cachedBook.bookName,
                                    cachedBook.bookId, cachedBook.href, true,
                                    newBook.chapterCount, diff, newBook.lastUpdate,
                                    newBook.lastChapterName);
                        } else {
                            isNewBook = false;
                        }
                        ++cachedIndex;
                        break;
                    }

                    // A cached id that sorts after the new id means the new book has no record.
                    // The scan stops without advancing, so that cached entry is compared with the
                    // next new book. A negative result skips a stored record that has no server
                    // entry.
                    if (compareResult > 0)
                        break;
                }

                // Books with no stored record are written only if they are in the shelf map, and
                // are marked new when their server time is at or after today's start.
                if (isNewBook) {
                    ChapterInfo2 bookWithName = books.get(newBook.bookId);
                    boolean isNewLoad = (newBook.lastUpdate < todayStartTime) ? false : true;
                    if (bookWithName != null) {
                        insertChapterRecord(bookWithName.bookName,
                                bookWithName.bookId, bookWithName.href,
                                isNewLoad, newBook.chapterCount, 0, newBook.lastUpdate,
                                newBook.lastChapterName);
                    }
                }
            }
        } else {
            ChapterInfo2 bookWithName;
            for (int i = 0; i < newBooks.size(); i++) {
                ChapterInfo2 book = newBooks.get(i);
                bookWithName = null;
                if (books != null)
                    bookWithName = books.get(book.bookId);

                String bookName = bookWithName == null ? ""
                        : bookWithName.bookName;
                String href = bookWithName == null ? "" : bookWithName.href;

                boolean isNew = (book.lastUpdate < todayStartTime) ? false
                        : true;
                insertChapterRecord(bookName, book.bookId, href, isNew,
                        book.chapterCount, 0, book.lastUpdate, book.lastChapterName);
            }
        }
    }

    /**
     * Records with empty ids are dropped; other records go to insertUpdateRecord. Any failure
     * there is logged and swallowed so the merge loop continues. The isFull parameter receives the
     * callers' new-or-true flag.
     */
    private void insertChapterRecord(String bookName, String bookId,
                                     String href, boolean isFull, int chapterCount, int unreadDiff,
                                     long lastLoadTime, String lastChapterName) {
    	if (TextUtils.isEmpty(bookId)){
    		return;
    	}
        ReaderOptions record = new ReaderOptions(null, bookId, bookName,
                5, lastLoadTime, href, isFull, chapterCount,
                unreadDiff, lastChapterName);
        BookDataStore db = BookDatabase.getInstance();
        try {
            db.insertUpdateRecord(record);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Carries one book through the merge. The three constructors set different fields: shelf
     * entries get no count, server entries get name and link only after construction, and stored
     * entries get all of them. As a non-static inner class it needs an enclosing ChapterUpdater,
     * hence owner.new in the thread.
     */
    class ChapterInfo2 {
        public ChapterInfo2(String bookId, long lastUpdate,
                            String lastChapterName, boolean isFull, int chapterCount) {
            this.bookId = bookId;
            this.lastUpdate = lastUpdate;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.chapterCount = chapterCount;
        }

        public ChapterInfo2(String bookId, long lastUpdate,
                            String lastChapterName, boolean isFull, String bookName,
                            String href) {
            this.bookId = bookId;
            this.lastUpdate = lastUpdate;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.bookName = bookName;
            this.href = href;
        }

        public ChapterInfo2(String bookId, long lastUpdate,
                            String lastChapterName, boolean isFull, String bookName,
                            String href, int chapterCount) {
            this.bookId = bookId;
            this.lastUpdate = lastUpdate;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.bookName = bookName;
            this.href = href;
            this.chapterCount = chapterCount;
        }

        public String bookId = null;
        public String bookName = null;
        public String href = null;
        public long lastUpdate = 0;
        public String lastChapterName = null;
        public boolean isFull = false;
        /**
         * For items from loadCachedBooks, this holds column 7 minus column 8 rather than a plain
         * total.
         */
        public int chapterCount = 0;
    }

    /**
     * Orders by the natural String order of bookId, so "10" sorts before "9". The merge relies on
     * both lists using this same order.
     */
    class BookIdComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            ChapterInfo2 book1 = (ChapterInfo2) obj1;
            ChapterInfo2 book2 = (ChapterInfo2) obj2;
            return compareByBookId(book1, book2);
        }

        public int compareByBookId(ChapterInfo2 book1, ChapterInfo2 book2) {
            return book1.bookId.compareTo(book2.bookId);
        }
    }

    /**
     * Called once per pass, on the worker thread, after the merge and shelf check, with no result
     * data.
     */
    public interface UpdateCallback {
        void onUpdated();
    }
}
