/*
 * Scrolls the cover strip by the selected container's left edge minus the first container's, e.g.
 * 360 - 20 = 340.
 */
package com.tormelin.bookshelf;

class ScrollToSelectedRunnable implements Runnable {

	final BookShelfEditPanel owner;

	ScrollToSelectedRunnable(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int x = owner.coverContainer.getChildAt(owner.selectedCover).getLeft() - owner.coverContainer.getChildAt(0).getLeft();
		owner.coverScroll.scrollTo(x, 0);
	}
}
