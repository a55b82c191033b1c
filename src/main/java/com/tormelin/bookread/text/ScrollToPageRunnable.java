/*
 * Scrolls the page strip horizontally to pageIndex, using the width of the container's second
 * child as one page width; for example, width 720 and index 2 scroll to x 1440. Any exception,
 * such as a missing child, is only printed.
 */
package com.tormelin.bookread.text;

class ScrollToPageRunnable implements Runnable {
    final TextViewerActivity activity;

    ScrollToPageRunnable(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void run() {
        try {
            this.activity.pageScrollView.scrollTo(this.activity.pageContainer.getChildAt(1).getWidth() * this.activity.pageIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
