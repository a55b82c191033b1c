package com.tormelin.bookshelf;

import android.view.ViewGroup;
import android.view.animation.Animation;

/** The dropped book has slid back to its slot: it goes back into its cell and the drag ends. */
class ReturnAnimationListener implements Animation.AnimationListener {

    final ShelfDragController controller;

    ReturnAnimationListener(ShelfDragController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (controller.dragView != null) {
            controller.clearCoverEffect(controller.dragView);
            // The view leaves the shelf container and goes back into the cell it was taken from.
            controller.shelfContainer.removeView(controller.dragView);
            ((ViewGroup) controller.dragParent).addView(controller.dragView);
        }
        // These are reset even when dragView was already null, so the controller always leaves the
        // drag state.
        controller.dragView = null;
        controller.dragIndex = -1;
        controller.targetIndex = -1;
        controller.touchState = 0;
        // The host is told last, once the controller's own state is clear.
        controller.shelfHost.endDrag();
    }
}
