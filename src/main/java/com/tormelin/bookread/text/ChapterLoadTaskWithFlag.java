/*
 * When run, turns auto page mode on on the activity of the owning AutoPageThread.
 */
package com.tormelin.bookread.text;

class ChapterLoadTaskWithFlag implements Runnable {
    final AutoPageThread owner;

    ChapterLoadTaskWithFlag(AutoPageThread autoPageThread) {
        this.owner = autoPageThread;
    }

    @Override
    public void run() {
        this.owner.activity.setAutoPage(true);
    }
}
