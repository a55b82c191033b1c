/*
 * Runs one drawable load on the drawable pool. fetchDrawable asks the owning DrawableLoader for
 * the image and posts the result, even a null one, as MSG_PULL_DRAWABLE, so the listener runs on
 * the loader's Handler thread; it then returns the same drawable to the task's Future.
 */
package com.tormelin.common.data;

import android.graphics.drawable.Drawable;

class DrawableFetchTask extends DrawableLoader.DrawableTask {

    final DrawableLoader loader;
    private final int position;
    private final String key;
    private final String url;
    private final int fallbackRes;

    DrawableFetchTask(DrawableLoader instance, int first, int second,
                      DrawableLoader.PullListener listener, int position, String key, String url, int fallbackRes) {
        super(first, second, listener);
        this.loader = instance;

        this.position = position;
        this.key = key;
        this.url = url;
        this.fallbackRes = fallbackRes;
    }

    public Drawable fetchDrawable() throws Exception {
        Drawable drawable = loader.fetchDrawable(position, key, url, fallbackRes);

        // getListener is read at this point, so a task aborted earlier posts a null listener,
        // which handleMessage skips.
        loader.obtainMessage(LoadConstants.MSG_PULL_DRAWABLE, new DrawableLoader.PullMessage(position, drawable, key, url, getListener()))
                .sendToTarget();
        return drawable;
    }

    @Override
    public Drawable call() throws Exception {
        return fetchDrawable();
    }
}
