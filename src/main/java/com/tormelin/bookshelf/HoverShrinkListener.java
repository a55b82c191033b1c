package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import com.fenlevel.pandreader.R;

/** The book the drag hovered over has shrunk back: the dragged cover loses its highlight. */
class HoverShrinkListener implements Animation.AnimationListener {

    final ShelfDragController controller;
    private final View bgView;

    HoverShrinkListener(ShelfDragController controller, View bgView) {
        this.controller = controller;
        this.bgView = bgView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished shrink is taken off the background view.
        bgView.clearAnimation();
        // The drag may have ended before the shrink finished. Then dragView is null, and only the
        // animation is cleared.
        if (controller.dragView != null) {
            BookShelfImageView coverView = (BookShelfImageView) controller.dragView.findViewById(R.id.shelf_cover);
            coverView.setEffect(false);
            coverView.invalidate();
        }
    }
}
