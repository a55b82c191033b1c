package com.tormelin.bookshelf;

import android.view.animation.Animation;

/**
 * When the books between the dragged slot and the slot under it have slid over, the views and
 * the shelf's list take the new order and the drag may go on.
 */
class ShiftAnimationListener implements Animation.AnimationListener {

    final ShelfDragController controller;
    private final int to;
    private final int from;

    ShiftAnimationListener(ShelfDragController controller, int to, int from) {
        this.controller = controller;
        this.to = to;
        this.from = from;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // from and to are indexes on the page. With pageStart 12, from 2 and to 5, the shelf's
        // list moves book 14 to 17.
        int pageStart = controller.getPageStart();
        controller.shiftBooks(from, to);
        controller.shelfHost.moveBook(pageStart + from, pageStart + to);
        // The drag may go on only once the views and the list agree.
        controller.animating = false;
    }
}
