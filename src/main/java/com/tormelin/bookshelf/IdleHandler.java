package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/** Once the shelf is idle again, touches reach the drag controller. */
class IdleHandler extends Handler {

    final ShelfDragController controller;

    IdleHandler(ShelfDragController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // If the shelf is still busy when the message arrives, touch stays off.
        if (controller.isIdle()) {
            controller.touchEnabled = true;
        }
    }
}
