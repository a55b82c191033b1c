/*
 * Keeps a static array of popular search words parsed from a downloaded XML file, and wraps
 * queries on the book database's search history. getHotWords parses the file on first use or once
 * the refresh interval has passed, and getCacheFile first calls downloadCacheFile. That method
 * fetches the file only when the network is up and the file is missing, empty or due. updateConfig
 * stores a new interval and version and then tries a download, while saveLastUpdateTime and
 * isUpdateDue share the same preference keys.
 */
package com.tormelin.zone.thirdpart;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HotWordCache {

    public static final String RESULT_CODE_PATH = "resultState/code";

    public static final String DATA_KEY = "data";

    public static final String KEYWORD_KEY = "keyword";

    public static final String ITEM_KEY = "item";

    public static final String NAME_KEY = "name";

    public static final String SUCCESS_CODE = "0";

    /**
     * Also used as the page size for the paged search in SearchTaskFactory.
     */
    public static final int MAX_ITEMS = 10;

    private static final String PREFS_NAME = "keyword_setting";
    private static final String CACHE_FILE_PATH = "temp/pop_words.xml";
    private static final String PREF_LAST_TIME = "last_time";
    private static final String PREF_INTERVAL = "interval";
    private static final String PREF_VERSION = "version";
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, which still fits in an int; it is the default interval
     * when none is stored or the interval string does not parse.
     */
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * Stays null until a parse yields at least one item; clearCache sets it back to null, which
     * makes needsRefresh true.
     */
    private static String[] cachedWords;

    private static Map<String, String[]> cachedWordMap;

    public static void clearCache() {
        if (cachedWords != null)
            cachedWords = null;
        if (cachedWordMap != null) {
            cachedWordMap.clear();
            cachedWordMap = null;
        }
    }

    /**
     * True when nothing is cached yet or the interval has passed since the last successful
     * download.
     */
    public static boolean needsRefresh() {
        return cachedWords == null || isUpdateDue();
    }

    /**
     * Does nothing for a null list or a null or empty array.
     */
    public static void addAllWords(List<String> list, String[] result) {
        if (list == null || result == null || result.length <= 0)
            return;
        list.addAll(Arrays.asList(result));
    }

    /**
     * Gives null, not an empty array, for a null or empty list.
     */
    public String[] toArray(List<String> list) {
        if (list != null && list.size() > 0)
            return list.toArray(new String[list.size()]);
        return null;
    }

    public static String[] loadWords(String keyword) {
        String[] words = null;
        BookDataStore database = BookDatabase.getInstance();
        try {
            // Any exception is logged and null is returned.
            words = database.querySearchHistory(keyword);
        } catch (Exception e) {
            Logger.debug(e);
        }
        return words;
    }

    public static int getWordCount(String keyword) {
        int count = 0;
        BookDataStore database = BookDatabase.getInstance();
        try {
            count = database.queryCount(keyword);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            database.close();
        }
        return count;
    }

    public static void updateConfig(String interval, float version) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE);
        // Only a version strictly above the stored one (default 1) changes anything; for example,
        // version 1.0 with nothing stored is ignored.
        if (version > prefs.getFloat(PREF_VERSION, 1)) {
            long timeInterval = ONE_DAY_MILLIS;
            try {
                // interval is given in hours
                timeInterval = Long.parseLong(interval) * 3600 * 1000;
            } catch (Exception e) {
                Logger.e(e);
            }
            Editor editor = prefs.edit();
            editor.putLong(PREF_INTERVAL, timeInterval);
            editor.putFloat(PREF_VERSION, version);
            editor.commit();
            // Runs after the new interval is committed, so the due check inside the download uses
            // it.
            downloadCacheFile();
        }
    }

    public static String[] getHotWords() {
        // The outer check skips the lock once words are cached; the inner check makes a thread
        // that waited for the lock skip the parse if another thread already filled the cache.
        if (needsRefresh()) {
            synchronized (HotWordCache.class) {
                if (needsRefresh()) {
                    // getCacheFile may download before returning, so this call can block on the
                    // network; HotWordsTask calls it from doInBackground.
                    byte[] buffer = FileBytesReader.readBytes(getCacheFile());
                    ProtocolData.GetHotWordResponse response = ProtocolData.getInstance().new GetHotWordResponse(
                            buffer);
                    // With no items, the previous array (or null) is kept, so a first failed load
                    // stays in need of a refresh and the next call retries.
                    if (response.items != null && response.items.size() > 0) {
                        cachedWords = new String[response.items.size()];
                        int index = 0;
                        for (String name : response.items) {
                            cachedWords[index] = name;
                            index++;
                        }
                    }
                }
            }
        }
        return cachedWords;
    }

    private static File getCacheFile() {
        File file = null;
        try {
            downloadCacheFile();
            // The File is returned whether or not it exists; an exception here leaves the result
            // null.
            file = new File(FileUtil.FileStorage.resolvePath(CACHE_FILE_PATH));
            if (file.exists()) {
                long length = file.length();
            }
        } catch (Exception e) {
        }
        return file;
    }

    private static void downloadCacheFile() {
        File file = new File(FileUtil.FileStorage.resolvePath(CACHE_FILE_PATH));
        if (DownloadHelper.isNetworkAvailable()) {
            // Downloads when the file is absent, zero-length or due; without network the existing
            // file is used as it is.
            if (!file.exists() || file.length() <= 0 || isUpdateDue()) {
                NetWriter writer = new NetWriter();
                String url = writer.url(50031);
                ResultMessage msg = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url,
                        FileUtil.FileStorage.resolvePath(CACHE_FILE_PATH), true, -1);
                // Only result code 0 records the time, so a failed download stays due and is tried
                // again on the next call.
                if (msg != null && msg.getResultCode() == 0) {
                    saveLastUpdateTime();
                }
            }
        }
    }

    public static void saveLastUpdateTime() {
        Editor editor = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE).edit();
        editor.putLong(PREF_LAST_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static boolean isUpdateDue() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE);
        long lastTime = prefs.getLong(PREF_LAST_TIME, 0);
        long interval = prefs.getLong(PREF_INTERVAL, ONE_DAY_MILLIS);
        // With no stored time, lastTime is 0, so the elapsed value is the whole current clock and
        // an update is always due; after a download, the one-day default makes it due again
        // 86,400,000 ms later.
        return (System.currentTimeMillis() - lastTime >= interval);
    }

    public static int getSearchCount(String keyword) {
        int count = 0;
        try {
            // Logs the exception and returns 0 on failure.
            count = BookDatabase.getInstance().countResults(keyword, true);
        } catch (Exception e) {
            Logger.e(e);
        }
        return count;
    }
}
