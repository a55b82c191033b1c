package com.tormelin.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地购买记录: 每本书(按资源类型)已购章节的Id集合
 */
public final class PurchaseRecords {

    private static final String PREFS_NAME = "purchase_records";

    private static final HashMap<String, Set<String>> records = new HashMap<String, Set<String>>();

    private PurchaseRecords() {
    }

    private static String key(String bookId, int resType) {
        // The resource type leads, so one book Id under two types keeps two sets, for example
        // "3_100" and "5_100".
        return resType + "_" + bookId;
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : ApplicationInit.appContext;
        // A null context falls back to the application context.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 已购章节集合; 返回的集合即缓存本身. reload为true时重新从存储读取.
     */
    public static synchronized Set<String> loadBoughtIds(Context context, String bookId, int resType, boolean reload) {
        String key = key(bookId, resType);
        Set<String> ids = records.get(key);
        if (ids == null || reload) {
            // Copied, since the set getStringSet returns must not be changed. The cache can then
            // grow freely.
            ids = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
            records.put(key, ids);
        }
        return ids;
    }

    /**
     * 记录购买成功的章节
     */
    public static synchronized void save(Context context, String bookId, int resType, Collection<String> chapterIds) {
        // Saving the same chapter twice leaves one entry, since the Ids are a set.
        Set<String> ids = loadBoughtIds(context, bookId, resType, false);
        ids.addAll(chapterIds);
        // A fresh copy is stored, not the cached set that later saves change.
        prefs(context).edit().putStringSet(key(bookId, resType), new HashSet<String>(ids)).commit();
    }
}
