package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/** The drop that waited for a shift animation to settle. */
class DropHandler extends Handler {

    final ShelfDragController controller;

    DropHandler(ShelfDragController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops whatever the controller holds when the message arrives; msg is not read.
        controller.drop();
    }
}
