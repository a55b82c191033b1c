package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * Message 0 carries a copy of the touch-down event: while the press is still pending the drag
 * starts from it; the copy is recycled either way.
 */
class PressHandler extends Handler {

    final ShelfDragController controller;

    PressHandler(ShelfDragController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        MotionEvent event = (MotionEvent) msg.obj;
        // A message without an event does nothing and has nothing to recycle.
        if (event == null) {
            return;
        }
        // A press cancelled before the delay ran only recycles the copy. Clearing the flag first
        // starts the drag at most once.
        if (controller.pressPending) {
            controller.pressPending = false;
            controller.startDrag(event);
        }
        // The copy is recycled right after startDrag, so startDrag must not keep the event.
        event.recycle();
    }
}
