/*
 * Loads images for views through three levels: a memory map of soft references, one file per image
 * under Images named by a digest of mask plus URL, and a network download. The display methods
 * build a ViewHolder and call bindDrawable, which shows a memory or disk hit at once. On a miss it
 * queues the holder in pendingHolders and submits a DrawableFetchTask to the pool. The result
 * returns through handleMessage to a HolderNotifier, which fills the queued holders. Writes to
 * drawableCache and keyCache happen under this object's monitor.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.priority.ExecutorRegistry;
import com.tormelin.common.priority.PriorityCallable;
import com.tormelin.common.priority.PriorityExecutors;
import com.tormelin.common.priority.PriorityLevels;
import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.personal.adapter.ViewHolder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.Future;

public class DrawableLoader extends Handler implements PriorityLevels {

    /**
     * Memory level, keyed by getCacheKey: soft references let the collector drop entries under
     * memory pressure. clearCaches sets it to null after replaceCache, which turns memory caching
     * off until another map is handed in.
     */
    private SparseArray<SoftReference<Drawable>> drawableCache = new SparseArray<>();

    /**
     * Cache-key int to the holders waiting on a load in flight. An existing entry means a load has
     * already started, so bindDrawable only adds the holder; HolderNotifier removes the entry once
     * the result arrives.
     */
    SparseArray<HashSet<ViewHolder>> pendingHolders = new SparseArray<>();

    /**
     * Memo from the hash of a raw key string to its digest, so buildCacheKey computes each digest
     * once.
     */
    private SparseArray<String> keyCache = new SparseArray<>();

    /**
     * Tag from ExecutorRegistry given as first order to every task this loader submits, so
     * cancelRequests can cancel them as a group.
     */
    private final int requestTag = ExecutorRegistry.getInstance().nextId();


    private boolean cancelled;

    /**
     * True once a map has come in through replaceCache; clearCaches then only drops its reference
     * instead of recycling the drawables.
     */
    private boolean cacheReplaced;

    public DrawableLoader() {
        resetState();
    }

    private void resetState() {
        cancelled = false;
        cacheReplaced = false;
    }

    /**
     * Recycles and empties the current map before adopting the caller's map; a null argument
     * changes nothing.
     */
    public synchronized void replaceCache(SparseArray<SoftReference<Drawable>> drawableCache) {
        if (drawableCache != null) {
            cacheReplaced = true;
            recycleDrawables(this.drawableCache);
            this.drawableCache = drawableCache;
        }
    }

    /**
     * Asks PriorityExecutors to cancel the tasks submitted under requestTag; results already
     * posted still reach handleMessage unless cancelMessages is also called.
     */
    public void cancelRequests() {
        cancelled = true;
        PriorityExecutors.getInstance().cancelDrawableByFirstOrder(requestTag);
    }

    /**
     * Removes results that have been posted but not yet handled, so their listeners never fire.
     */
    public void cancelMessages() {
        removeMessages(LoadConstants.MSG_PULL_DRAWABLE);
    }

    /**
     * Recycles the drawables only when the map is this loader's own; a map adopted through
     * replaceCache is left intact and just unreferenced.
     */
    public synchronized void clearCaches() {
        if (!cacheReplaced) {
            recycleDrawables(drawableCache);
        } else {
            drawableCache = null;
        }

        if (keyCache != null) {
            try {
                keyCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recycles every live drawable through BitmapUtils and then empties the map. An exception is
     * printed and stops the loop, leaving the map partly processed.
     */
    private void recycleDrawables(SparseArray<SoftReference<Drawable>> drawableCache) {
        if (drawableCache == null || drawableCache.size() <= 0) {
            return;
        }

        try {
            int size = drawableCache.size();

            for (int i = 0; i < size; i++) {
                SoftReference<Drawable> drawableSoftReference = drawableCache.valueAt(i);
                // A cleared soft reference yields null, which is passed to recycleDrawable as
                // well.
                Drawable drawable = drawableSoftReference.get();

                BitmapUtils.recycleDrawable(drawable);
            }
            drawableCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPendingHolders() {
        if (pendingHolders != null && pendingHolders.size() > 0) {
            pendingHolders.clear();
        }
    }

    public static class PullMessage {
        public int position;
        public Drawable drawable;
        public String cacheKey;
        public String imageUrl;
        public PullListener listener;

        public PullMessage() {
        }

        public PullMessage(int position, Drawable drawable, String cacheKey,
                           String imageUrl, PullListener listener) {
            this.position = position;
            this.drawable = drawable;
            this.cacheKey = cacheKey;
            this.imageUrl = imageUrl;
            this.listener = listener;
        }
    }

    /**
     * Runs on this Handler's thread and forwards a PullMessage to its listener, which for loads
     * started by bindDrawable is a HolderNotifier.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LoadConstants.MSG_PULL_DRAWABLE:
                if (msg.obj != null && msg.obj instanceof PullMessage) {
                    PullMessage pullMessage = (PullMessage) msg.obj;
                    PullListener listener = pullMessage.listener;
                    if (listener != null) {
                        listener.onPulled(pullMessage.position, pullMessage.drawable, pullMessage.imageUrl);
                    }
                }
                break;
        }
    }

    /**
     * Looks up a drawable resource by name in the app package; an empty name, or one with no match
     * (identifier 0), falls back to defaultId.
     */
    public Drawable getResourceDrawable(String resId, int defaultId) {
        int mResIdentifier = 0;
        if (!TextUtils.isEmpty(resId)) {
            mResIdentifier = ApplicationInit.appContext.getResources()
                    .getIdentifier(resId, "drawable", ApplicationInit.appContext.getPackageName());
        }
        return ApplicationInit.appContext.getResources().getDrawable(
                mResIdentifier != 0 ? mResIdentifier : defaultId);
    }

    /**
     * Both the position-less variants pass position -1 to their positioned counterparts.
     */
    public Future<Drawable> loadDrawableAsync(
            String cacheMask, String imageUrl, int defaultRes, PullListener drawablePullListener) {
        return loadDrawableAtPosition(-1, cacheMask, imageUrl, defaultRes, drawablePullListener);
    }

    public Future<Drawable> preloadDrawable(
            String cacheMask, String imageUrl, int defaultRes, PullListener drawablePullListener) {
        return preloadDrawableAtPosition(-1, cacheMask, imageUrl, defaultRes, drawablePullListener);
    }

    /**
     * Submits with priority value 1; the preload variant below uses 2 for the same work.
     */
    public Future<Drawable> loadDrawableAtPosition(
            int position, String cacheMask, String imageUrl, int defaultRes, PullListener drawablePullListener) {
        return submitDrawableTask(position, cacheMask, imageUrl, defaultRes, 1, drawablePullListener);
    }

    public Future<Drawable> preloadDrawableAtPosition(
            int position, String cacheMask, String imageUrl, int defaultRes, PullListener drawablePullListener) {
        return submitDrawableTask(position, cacheMask, imageUrl, defaultRes, 2, drawablePullListener);
    }

    /**
     * Wraps the request in a DrawableFetchTask carrying requestTag and the priority and submits it
     * to the shared drawable pool; the Future yields the same drawable that is posted to the
     * listener.
     */
    public Future<Drawable> submitDrawableTask(
            int position, String cacheMask, String imageUrl, int defaultRes, int priority, PullListener drawablePullListener) {
        return PriorityExecutors.getInstance().getDrawablePool().submit(
                new DrawableFetchTask(this, requestTag, priority, drawablePullListener, position, cacheMask, imageUrl, defaultRes));
    }

    /**
     * Tries memory and disk through loadCachedDrawable first, then the network. A download lands
     * in a temporary file, and only a reported success with a non-empty file is renamed onto the
     * cache path. A failed download falls back to AppHelper.loadBitmap, which nothing here writes
     * to the cache path. A usable result is stored in memory; otherwise a nonzero defaultRes is
     * returned and not cached. An empty URL returns null.
     */
    public Drawable fetchDrawable(
            int position, String cacheMask, String imageUrl, int defaultRes) {
        Drawable drawable = loadCachedDrawable(cacheMask, imageUrl);
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            // 资源未加载，从磁盘尝试加载
            if (!TextUtils.isEmpty(imageUrl)) {

                String drawablePath = getCachePath(cacheMask, imageUrl);

                Drawable ondiskDrawable = loadLocalDrawable(drawablePath);

                if (BitmapUtils.isDrawableNullOrRecycled(ondiskDrawable)) {
                    // 本地未缓存，重新请求
                    scheduleDelete(drawablePath);

                    // A millisecond timestamp and .tmp suffix keep loads of the same image started
                    // at different times from writing into one file.
                    String tempPath = new StringBuilder(String.valueOf(drawablePath))
                            .append(".").append(System.currentTimeMillis())
                            .append(".tmp")
                            .toString();
                    File tempFile = new File(tempPath);
                    ResultMessage resultMessage = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(imageUrl, tempPath, -1);
                    // Code 0 counts as success; the file must also exist and be non-empty before
                    // it is used.
                    if (resultMessage != null && resultMessage.getCode() == 0) {
                        if (tempFile.exists() && tempFile.length() > 0) {
                            try {
                                // Any Throwable here, decoding errors included, falls back to
                                // ondiskDrawable, which on this branch is already null or
                                // recycled, so the default resource takes over below.
                                tempFile.renameTo(new File(drawablePath));
                                DensityBitmapDrawable ndDrawable = new DensityBitmapDrawable(drawablePath);
                                ndDrawable.setTargetDensity(
                                        ApplicationInit.appContext.getResources().getDisplayMetrics());
                                drawable = ndDrawable;
                            } catch (Throwable t) {
                                Logger.e(t);
                                drawable = ondiskDrawable;
                            }
                        } else {
                            drawable = ondiskDrawable;
                        }
                    } else {
                        // When the download reports failure, the URL is decoded directly; the
                        // bitmap is kept only in memory.
                        Bitmap bitmap = AppHelper.loadBitmap(imageUrl, -1, -1);
                        if (!BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
                            DensityBitmapDrawable ndDrawable = new DensityBitmapDrawable(bitmap);
                            drawable = ndDrawable;
                        } else {
                            drawable = ondiskDrawable;
                        }
                    }
                } else {
                    drawable = ondiskDrawable;
                }

                // drawableCache is tested again under the lock because clearCaches can set it to
                // null between the first test and the put.
                if (!BitmapUtils.isDrawableNullOrRecycled(drawable) && drawableCache != null) {
                    synchronized (this) {
                        if (drawableCache != null) {
                            drawableCache.put(getCacheKey(cacheMask, imageUrl),
                                    new SoftReference<>(drawable));
                        }
                    }
                } else if (defaultRes != 0) {
                    drawable = ApplicationInit.appContext.getResources().getDrawable(defaultRes);
                }
            }
        }

        return drawable;
    }

    /**
     * Returns null for an empty path, or for a file that is missing or zero-length.
     */
    public Drawable loadLocalDrawable(String drawablePath) {
        DensityBitmapDrawable drawable = null;
        if (!StringUtil.isEmpty(drawablePath)) {
            File drawableFile = new File(drawablePath);
            if (drawableFile.exists() && drawableFile.length() > 0) {// 磁盘缓存存在，加载
                drawable = new DensityBitmapDrawable(drawablePath);
            }
        }

        return drawable;
    }

    /**
     * Only marks the file for deletion at JVM exit; the file is not removed now.
     */
    public void scheduleDelete(String drawablePath) {
        if (!StringUtil.isEmpty(drawablePath)) {
            File drawableFile = new File(drawablePath);
            if (drawableFile != null) {
                drawableFile.deleteOnExit();
            }
        }
    }

    /**
     * Shows a cached image at once, or attaches the holder to the wait list for its key. The first
     * bind for a key finds no entry, checks memory and disk, and on a miss creates the entry and
     * starts a single load. Later binds for the same key are only added to the set, so one image
     * is fetched once for many views. On a hit no entry exists, so the holder is not kept.
     */
    public void bindDrawable(String cacheMask, ViewHolder holder) {
        if (holder == null || pendingHolders == null) {
            return;
        }

        if (holder.isDrawableShowed || holder.imageView == null || TextUtils.isEmpty(holder.imageUrl)) {
            return;
        }

        int hashCode = getCacheKey(cacheMask, holder.imageUrl);

        if (pendingHolders.indexOfKey(hashCode) < 0) {
            Drawable drawable = loadCachedDrawable(cacheMask, holder.imageUrl);
            if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                showDrawable(holder, drawable);
            } else {
                // The entry exists before submission, so HolderNotifier finds the set however fast
                // the result comes back.
                pendingHolders.put(hashCode, new HashSet<ViewHolder>());
                // With defaultRes 0, a failed load yields null, which makes HolderNotifier delete
                // the entry so a later bind starts over.
                loadDrawableAtPosition(holder.position, cacheMask, holder.imageUrl, 0, new HolderNotifier(this, cacheMask));
            }
        }

        HashSet<ViewHolder> pending = pendingHolders.get(hashCode);
        if (pending != null) {
            pending.add(holder);
        }
    }

    /**
     * Does nothing for a null holder or view, or for a drawable that is null or recycled;
     * afterwards it marks the holder shown, so bindDrawable skips it next time.
     */
    static void showDrawable(ViewHolder holder, Drawable drawable) {
        if (holder == null || BitmapUtils.isDrawableNullOrRecycled(drawable) || holder.imageView == null) {
            return;
        }
        // imageType 1001 with a shape scales the bitmap to the shape's width and height, so the
        // drawable must be a BitmapDrawable, as the cast shows.
        if (holder.imageType == 1001 && holder.imageShape != null) {

            Bitmap bitmap = AppHelper.scaleBitmap(
                    ((BitmapDrawable) drawable).getBitmap(),
                    holder.imageShape.width, holder.imageShape.height);

            holder.imageView.setImageBitmap(bitmap);
        } else {
            // mutate keeps per-view state changes from spreading to other users of the cached
            // drawable's shared state.
            holder.imageView.setImageDrawable(drawable.mutate());
        }

        holder.isDrawableShowed = true;
    }

    /**
     * The holder is tied to the list, so HolderNotifier draws only if the row is still in the
     * visible range when the result arrives.
     */
    public void displayInList(AbsListView absListView, int position, ImageView imageView,
                              boolean isImageVisible, String cacheMask, String imageUrl, PullListener pullListener) {
        ViewHolder viewHolder = new ViewHolder(absListView, position, imageView, false, imageUrl);

        viewHolder.pullDrawableListener = pullListener;

        bindDrawable(cacheMask, viewHolder);
    }

    public void displayInListWithOptions(AbsListView listView, int position, ImageView imageView,
                                         boolean isImageVisible, String cachePath, String imageUrl, int resType,
                                         ScreenSize imageShape, PullListener pullListener) {
        ViewHolder viewHolder = new ViewHolder(listView, position, imageView, false, imageUrl, resType,
                imageShape);

        viewHolder.pullDrawableListener = pullListener;

        bindDrawable(cachePath, viewHolder);
    }

    /**
     * No list view is given, so the image is shown whenever it arrives.
     */
    public void displayAt(int position, ImageView imageView, String cacheMask, String imageUrl,
                          PullListener pullListener) {
        ViewHolder viewHolder = new ViewHolder(null, position, imageView, false, imageUrl);

        viewHolder.pullDrawableListener = pullListener;

        bindDrawable(cacheMask, viewHolder);
    }

    public void display(ImageView imageView, String cacheMask, String imageUrl,
                        PullListener pullListener) {
        ViewHolder viewHolder = new ViewHolder(imageView, false, imageUrl);

        viewHolder.pullDrawableListener = pullListener;

        bindDrawable(cacheMask, viewHolder);
    }

    public String getCachePath(String cacheMask, String imageUrl) {
        return buildCachePath(cacheMask, imageUrl, false);
    }

    /**
     * Null for an empty URL. withTimestamp false gives a stable path per mask and URL; true mixes
     * in the current time, giving a new name on each call.
     */
    public String buildCachePath(String cacheMask, String imageUrl, boolean withTimestamp) {
        String cachePath = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            cachePath = FileUtil.FileStorage.resolvePath(String.format(LoadConstants.IMAGE_DIR_FORMAT, buildCacheKey(cacheMask, imageUrl, withTimestamp)));
        }

        return cachePath;
    }

    /**
     * The int shared by drawableCache and pendingHolders is the hashCode of the digest string, not
     * of the URL.
     */
    public int getCacheKey(String cacheMask, String imageUrl) {
        return buildCacheKey(cacheMask, imageUrl, false).hashCode();
    }

    /**
     * The raw key is mask, underscore and URL, or the URL alone for an empty mask; e.g. mask cover
     * and URL a.png give cover_a.png before digesting. Synchronized because SparseArray is not
     * thread-safe and pool threads call this. Any exception is logged and yields null.
     */
    public synchronized String buildCacheKey(String cacheMask, String imageUrl, boolean withTimestamp) {
        String result = null;

        try {
            String key = new StringBuilder(TextUtils.isEmpty(cacheMask) ?
                    "" : new StringBuilder(cacheMask).append("_").toString()).append(imageUrl).append(withTimestamp ? System.currentTimeMillis() : "").toString();

            if (keyCache != null) {
                result = keyCache.get(key.hashCode());
            }

            if (TextUtils.isEmpty(result)) {
                result = new Md5Digest().digest(key);
                if (keyCache != null) {
                    keyCache.put(key.hashCode(), result);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return result;
    }

    public Drawable getCachedDrawable(String imageUrl) {
        return loadCachedDrawable(null, imageUrl);
    }

    /**
     * Returns the drawable from memory, mutated, if it is still alive. Otherwise it decodes the
     * cache file when one exists, sets it to display density and stores it in memory. The result
     * is null when both levels miss.
     */
    @SuppressWarnings("unchecked")
    public Drawable loadCachedDrawable(String cacheMask, String imageUrl) {
        Drawable result = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            if (drawableCache != null) {
                int hashcode = getCacheKey(cacheMask, imageUrl);

                SoftReference<Drawable> drawableRef = null;
                try {
                    synchronized (this) {
                        drawableRef = drawableCache != null ? drawableCache.get(hashcode) : null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (drawableRef != null) {
                    Drawable drawable = drawableRef.get();
                    if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                        result = drawable.mutate();
                    }
                }
            }

            if (BitmapUtils.isDrawableNullOrRecycled(result)) {
                String drawablePath = getCachePath(cacheMask, imageUrl);

                File imageFile = new File(drawablePath);
                // Any Throwable from decoding, such as running out of memory, is logged and leaves
                // the result null.
                if (imageFile.exists()) {
                    try {
                        BitmapDrawable bitmapDrawable = new DensityBitmapDrawable(
                                drawablePath);

                        bitmapDrawable.setTargetDensity(
                                ApplicationInit.appContext.getResources().getDisplayMetrics());
                        result = bitmapDrawable.mutate();
                        synchronized (this) {
                            if (drawableCache != null) {
                                drawableCache.put(getCacheKey(cacheMask, imageUrl),
                                        new SoftReference<>(result));
                            }
                        }
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Called on the loader's Handler thread with the position given when loading (-1 for the
     * position-less variants); the drawable may be null.
     */
    public interface PullListener {
        void onPulled(final int position, Drawable incrementDrawable, String imageUrl);
    }

    /**
     * Base for the pool tasks; abort drops the listener as well as aborting the PriorityCallable,
     * so a late result reaches no one.
     */
    public abstract static class DrawableTask extends PriorityCallable<Drawable> {

        private PullListener listener;

        public DrawableTask(int first, int second, PullListener listener) {
            super(first, second);
            this.listener = listener;
        }

        public PullListener getListener() {
            return listener;
        }

        @Override
        public void abort() {
            super.abort();
            this.listener = null;
        }
    }
}
