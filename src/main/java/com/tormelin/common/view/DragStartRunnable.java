/*
 * Begins a drag on a DragGridView: on API levels above 10, and unless dragPosition is 2, it marks
 * the drag started, vibrates 50 ms, hides the pressed item and shows a floating image at the down
 * point.
 */
package com.tormelin.common.view;

import android.os.Build;
import android.view.View;

class DragStartRunnable implements Runnable {

    final DragGridView gridView;
    DragStartRunnable(DragGridView owner) {
        super();
        this.gridView = owner;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT > 10 && gridView.dragPosition != 2) {

            gridView.dragStarted = true;
            gridView.vibrator.vibrate(50);

            if (gridView.startDragItemView != null) {
                gridView.startDragItemView.setVisibility(View.INVISIBLE);
            }
            gridView.createDragImage(gridView.dragBitmap, gridView.downX, gridView.downY);
        }
    }
}
