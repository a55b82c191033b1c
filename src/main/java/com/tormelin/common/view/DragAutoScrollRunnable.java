/*
 * Auto-scrolls a DragGridView while an item is dragged near its top or bottom edge, reposting
 * itself every 25 ms until the touch point leaves those border zones.
 */
package com.tormelin.common.view;

import android.view.View;

class DragAutoScrollRunnable implements Runnable {

    final DragGridView gridView;
    DragAutoScrollRunnable(DragGridView owner) {
        super();
        this.gridView = owner;
    }

    /**
     * @see java.lang.Runnable#run()
     */
        @Override
        public void run() {
        	int offsetY = 0;
			// Past downScrollBorder the dragged item is placed 30 px higher, past upScrollBorder
			// 30 px lower; between them the repost is cancelled, yet this pass still updates the
			// drag and scrolls.
			if (gridView.moveY > gridView.downScrollBorder) {
				offsetY = -30;
				gridView.handler.postDelayed(gridView.scrollRunnable, 25);
			} else if (gridView.moveY < gridView.upScrollBorder) {
				offsetY = 30;
				gridView.handler.postDelayed(gridView.scrollRunnable, 25);
			} else {
				gridView.handler.removeCallbacks(gridView.scrollRunnable);
			}

			gridView.onDragMoved(gridView.moveX, gridView.moveY);

			// The child index is the adapter position minus the first visible one; when the
			// dragged item is off screen this is null and no scroll happens.
			View view = gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
			if (view != null) {
				try {
					gridView.smoothScrollToPositionFromTop(gridView.dragPosition, view.getTop() + offsetY);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	
}
