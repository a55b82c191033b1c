/*
 * Keeps one shared map from book path to CacheEntry, which load() fills from the book database and
 * clear() empties. The timestamp lookups read that map directly, so load() must have run before
 * either lookup is called with a non-empty path, because the map is first created there.
 */
package com.tormelin.favorite;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;

import java.util.HashMap;

public class FavoriteCache {

    private boolean loaded;
    private HashMap<String, CacheEntry> entries = null;

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static FavoriteCache instance = null;

    private FavoriteCache() {
    }

    public static FavoriteCache getInstance() {
        if (instance == null) {
            instance = new FavoriteCache();
        }
        return instance;
    }

    // 0 for an empty path, -1 when nothing is cached for it
    public long getTimestamp(String bookPath) {
        long result;

        if (TextUtils.isEmpty(bookPath)) {
            result = 0L;
        } else {
            CacheEntry value = this.entries.get(bookPath);
            if (value != null) {
                result = value.timestamp;
            } else {
                result = -1L;
            }
        }

        return result;
    }

    /**
     * Same lookup and return values as getTimestamp: 0 for an empty path, -1 when no entry exists,
     * otherwise the entry's timestamp.
     */
    public long lookupTimestamp(String bookPath) {
        long result;

        if (TextUtils.isEmpty(bookPath)) {
            result = 0L;
        } else {
            CacheEntry value = this.entries.get(bookPath);
            if (value != null) {
                result = value.timestamp;
            } else {
                result = -1L;
            }
        }

        return result;
    }

    public void load() {
        // The map is created once and reused, so each load replaces the contents rather than the
        // map object.
        if (this.entries == null) {
            this.entries = new HashMap<String, CacheEntry>();
        }

        this.entries.clear();

        try {
            // The database fills the map in place, and its boolean result becomes the loaded flag.
            this.loaded = BookDatabase.getInstance().loadInto(this.entries);
        } catch (Exception e) {
            // On an exception any partly filled entries are dropped, and loaded keeps the value it
            // had before this call.
            Logger.e(e);
            this.entries.clear();
        }
    }

    public void clear() {
        if (this.entries != null)
            this.entries.clear();
        // Resets the flag even when load() was never called.
        this.loaded = false;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
