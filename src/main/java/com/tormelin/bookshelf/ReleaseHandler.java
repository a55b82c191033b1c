package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * A touch-down came while a drag was still held: input comes back and the held book is dropped.
 */
class ReleaseHandler extends Handler {

    final ShelfDragController controller;

    ReleaseHandler(ShelfDragController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Input comes back before the drop, whether or not a book is still held.
        controller.touchEnabled = true;
        controller.drop();
    }
}
