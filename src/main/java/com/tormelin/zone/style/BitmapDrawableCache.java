/*
 * Maps string keys to BitmapDrawables held through soft references. The garbage collector may drop
 * entries under memory pressure, and get then returns null just as for a key that was never
 * stored. getInstance builds a new, separate cache on each call. recycleAll recycles every bitmap
 * still reachable and empties the map.
 */
package com.tormelin.zone.style;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapDrawableCache {
	
	public static BitmapDrawableCache getInstance() {
		return new BitmapDrawableCache();
	}
	
	private BitmapDrawableCache() {
		initCache();
	}
	
	private void initCache() {
		cache = new HashMap<String, Reference<BitmapDrawable>>();
	}

	private Map<String, Reference<BitmapDrawable>> cache;
	
	/**
	 * Null or empty keys are ignored. A later put under the same key replaces the earlier entry.
	 */
	public synchronized void put(String key, BitmapDrawable drawable) {
		if(TextUtils.isEmpty(key) || cache == null) {
			return;
		}
		cache.put(key, new SoftReference<BitmapDrawable>(drawable));
	}
	
	/**
	 * Returns null for an empty key, an unknown key, or an entry whose drawable has already been
	 * collected.
	 */
	public synchronized BitmapDrawable get(String key) {
		if(TextUtils.isEmpty(key) || cache == null) {
			return null;
		}
		if(!cache.containsKey(key)) {
			return null;
		}
		Reference<BitmapDrawable> reference = cache.get(key);
		if(reference == null) {
			return null;
		}
		BitmapDrawable drawable = reference.get();
		return drawable;
	}
	
	/**
	 * After this call, a drawable handed out earlier holds a recycled bitmap, so callers must not
	 * draw it again.
	 */
	public void recycleAll() {
		if(cache == null) {
			return;
		}
		if(cache.isEmpty()) {
			cache.clear();
			return;
		}
		for(Map.Entry<String, Reference<BitmapDrawable>> entry : cache.entrySet()) {
			if(entry == null) {
				continue;
			}
			Reference<BitmapDrawable> reference = entry.getValue();
			if(reference == null) {
				continue;
			}
			BitmapDrawable drawable = reference.get();
			if(drawable != null) {
				Bitmap bitmap = drawable.getBitmap();
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			reference.clear();
		}
		cache.clear();
	}
}
