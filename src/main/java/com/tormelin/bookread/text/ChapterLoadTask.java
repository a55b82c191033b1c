/*
 * When run, turns auto page mode off on the activity of the owning AutoPageThread.
 */
package com.tormelin.bookread.text;

class ChapterLoadTask implements Runnable {
    final AutoPageThread owner;

    ChapterLoadTask(AutoPageThread autoPageThread) {
        this.owner = autoPageThread;
    }

    @Override
    public void run() {
        this.owner.activity.setAutoPage(false);
    }
}
