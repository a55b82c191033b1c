/*
 * Loads the chapter list for the activity's site and book on a separate thread, then hides the
 * waiting indicator even if loading throws.
 */
package com.tormelin.webbook;

class BookLoadThread extends Thread {

    final WebViewBookActivity activity;

    BookLoadThread(WebViewBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            WebBookManager.INSTANCE.loadChapterList(activity.siteId, activity.bookId, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.hideWaiting();
        }
    }

}
