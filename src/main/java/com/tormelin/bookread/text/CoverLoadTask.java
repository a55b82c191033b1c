/*
 * Runs on the adapter's TaskThread and composes one cover bitmap away from the UI thread. It
 * stores the result in the adapter's coverCache through a main-thread post. It also messages the
 * adapter's handler so RecommendHandler can put the bitmap on the view. Nothing happens when the
 * composed bitmap is null or recycled.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.common.BitmapUtils;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.lang.ref.SoftReference;

class CoverLoadTask  implements Runnable  {
        final RecommendBookAdapter owner;
        private final String cacheKey;
        private final String bookName;
        private final int position;
        private final StyleBookCoverView view;
        
        CoverLoadTask(RecommendBookAdapter owner, String cacheKey, String bookName, int position, StyleBookCoverView view) {
			super();
			this.owner = owner;
			this.cacheKey = cacheKey;
			this.bookName = bookName;
			this.position = position;
			this.view = view;
		}

		@Override
		public void run() {
			// The cache key, a path, becomes a shelf item, and the cover is composed at the
			// adapter's cover size.
			Bitmap bitmap = CoverCache.getInstance()
					.composeCover(
							new BookshelfManager.BookshelfItem(cacheKey), bookName,
							owner.coverWidth, owner.coverHeight);
			if (!BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
				// The cache is a plain HashMap, so it is written on the UI thread that reads it.
				final String key = owner.pickCacheKey(cacheKey, bookName);
				final Drawable drawable = BitmapUtils.toDrawable(bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						owner.coverCache.put(key, new SoftReference<Drawable>(drawable));
					}
				});
				// The message has what = 0 and carries the view with the bitmap.
				if (owner.handler != null) {
					Message
							.obtain(owner.handler, 0,
									owner.new CoverHolder(position, view, bitmap))
							.sendToTarget();
				}
			}

		}
    }
