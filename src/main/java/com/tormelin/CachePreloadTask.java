/*
 * Warms the in-memory cache by loading the most recently modified files in the TextCache
 * directory, at most maxFiles of them, into ApplicationInit.bitmapCache keyed by file name.
 * Entries whose soft reference still holds are skipped, and any exception ends the preload
 * silently.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.bookread.text.cache.CacheEntry;
import com.tormelin.bookread.text.cache.TextCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;

class CachePreloadTask implements Runnable {

    private final int maxFiles;

    CachePreloadTask(int maxFiles) {
        this.maxFiles = maxFiles;
    }

    @Override
    public void run() {
        try {
            String path = TextCache.cachePath;
            if (TextUtils.isEmpty(path))
                return;

            File cacheDir = new File(path);

            File[] files = cacheDir.listFiles();
            // listFiles gives null when the path is not a readable directory, and then nothing
            // loads.
            if (files == null || files.length <= 0)
                return;

            // newest files first
            Arrays.sort(files, new FileModifiedComparator(CachePreloadTask.this));

            // Example: with 10 files and maxFiles 3 the three newest load; maxFiles of 0 or less
            // loads none.
            for (int i = 0; i < maxFiles; i++) {
                if (i >= files.length)
                    break;
                File file = files[i];

                SoftReference<CacheEntry> reference = ApplicationInit.bitmapCache.get(file.getName());

                if (null == reference || null == reference.get()) {
                    CacheEntry drawable = TextCache.load(file.getName());

                    if (drawable != null) {
                        reference = new SoftReference<CacheEntry>(drawable);

                        ApplicationInit.bitmapCache.put(file.getName(), reference);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
