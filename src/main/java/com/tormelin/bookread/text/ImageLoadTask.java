/*
 * Runs on ImageLoader's thread pool to load one cover. It first looks up the url in the owner's
 * weak bitmap cache. On a miss or a cleared reference it downloads through
 * BookDataLoader.fetchCover and stores the bitmap. It then posts the outcome back to the owner as
 * message 10001 or 10002.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

class ImageLoadTask implements Runnable {

	final ImageLoader owner;
	private final String url;
	private final ImageLoader.LoadCallback callback;
	private final ScreenSize size;

	ImageLoadTask(ImageLoader owner, String url, ImageLoader.LoadCallback callback,
			ScreenSize size) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
		this.size = size;
	}

	@Override
	public void run() {
		// The cache is read into a local once; after ImageLoader.release it is null, so lookup and
		// store are skipped while the download still runs.
		final Map cache = owner.bitmapCache;
		if (!TextUtils.isEmpty(url) && null != cache) {
			Bitmap cover = null;
			// Lookups and stores lock the cache map, the same lock release takes while recycling
			// it.
			synchronized (cache) {
				if (cache.containsKey(url)) {
					Reference<Bitmap> reference = (Reference<Bitmap>) cache.get(url);
					cover = reference.get();
				}
			}
			// The cache is keyed by url alone, so a hit returns the bitmap at whatever size it was
			// first fetched.
			if (!BitmapUtils.isBitmapNullOrRecycled(cover)) {
				LoadResult result = new LoadResult();
				result.setCode("0");
				result.setData(cover);
				owner.sendMessage(owner.obtainMessage(
						10001,
						new ImageLoader.LoadMessage(result, callback)));
				return;
			}
		}

		// A "0" result is posted as success even when its data is not a Bitmap; only a Bitmap is
		// cached.
		LoadResult result = BookDataLoader.fetchCover(url, size);
		if (null != result && "0".equals(result.getCode())) {
			Object obj = result.getData();
			if (null != obj && obj instanceof Bitmap) {
				Bitmap cover = (Bitmap) obj;
				if (null != cache) {
					synchronized (cache) {
						cache.put(url, new WeakReference<Bitmap>(cover));
					}
				}
			}
			owner.sendMessage(owner.obtainMessage(
					10001,
					new ImageLoader.LoadMessage(result, callback)));
		} else {
			owner.sendMessage(owner.obtainMessage(
					10002,
					new ImageLoader.LoadMessage(null, callback)));
		}
	}
}
