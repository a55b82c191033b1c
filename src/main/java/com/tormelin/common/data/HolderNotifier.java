/*
 * Delivers a finished load to every view waiting on it. From the URL and the mask given at
 * construction it rebuilds the int key bindDrawable used. It shows the drawable in each queued
 * holder whose URL still matches and forwards it to that holder's own listener. It then removes
 * the entry from the loader's pendingHolders.
 */
package com.tormelin.common.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.zone.personal.adapter.ViewHolder;

import java.util.HashSet;

class HolderNotifier implements DrawableLoader.PullListener {

    final DrawableLoader loader;
    private final String key;

    HolderNotifier(DrawableLoader instance, String key) {
        this.loader = instance;
        this.key = key;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String imageUrl) {
        // On a null drawable the pending entry is deleted, so a later bind for that key can start
        // a new load.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        int cacheKey = loader.getCacheKey(key, imageUrl);
        if (drawable == null) {
            loader.pendingHolders.delete(cacheKey);
            return;
        }
        HashSet<ViewHolder> pending = loader.pendingHolders.get(cacheKey);
        if (pending != null && !pending.isEmpty()) {

            for (ViewHolder viewHolder : pending) {
                // Skips holders that have no view, or whose URL differs from the one just loaded.
                if (viewHolder == null || viewHolder.imageView == null || !imageUrl
                        .equals(viewHolder.imageUrl)) {
                    continue;
                }

                // List rows are drawn only when their position lies between the first and last
                // visible positions inclusive; e.g. with 10..15 visible, row 12 is drawn and row
                // 20 is not. The holder's listener is called either way.
                if (viewHolder.absListView != null) {
                    int firstVisiblePosition = viewHolder.absListView.getFirstVisiblePosition();
                    int lastVisiblePosition = viewHolder.absListView.getLastVisiblePosition();
                    if (viewHolder.position >= firstVisiblePosition
                            && viewHolder.position <= lastVisiblePosition) {

                        DrawableLoader.showDrawable(viewHolder, drawable);
                    }
                } else {
                    DrawableLoader.showDrawable(viewHolder, drawable);
                }

                if (viewHolder.pullDrawableListener != null) {
                    viewHolder.pullDrawableListener.onPulled(viewHolder.position,
                            drawable.mutate(),
                            viewHolder.imageUrl);
                }
            }
        }
        // Removed after delivery, so the next bind for this key goes to memory or disk rather than
        // joining a finished load.
        loader.pendingHolders.delete(cacheKey);
    }
}
