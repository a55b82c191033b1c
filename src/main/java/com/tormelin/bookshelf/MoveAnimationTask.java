/*
 * Rebinds a book's cell after an item replacement in grid mode. The position goes through the
 * background step unchanged and reaches onPostExecute on the main thread.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.view.View;

class MoveAnimationTask extends
		AsyncTask<Integer, Integer, Integer> {
	final ShelfDragCallback owner;
	private final View itemView;

	MoveAnimationTask(
			ShelfDragCallback owner, View itemView) {
		this.owner = owner;
		this.itemView = itemView;
	}

	@Override
	protected Integer doInBackground(Integer... position) {
		// The background step only returns the first argument, so execute(i) delivers i to
		// onPostExecute.
		return getPosition(position);
	}

	@Override
	protected void onPostExecute(Integer position) {
		refreshItemView(position);
	}

	protected Integer getPosition(Integer... position) {
		return position[0];
	}

	protected void refreshItemView(Integer position) {
		// List mode skips this, because only the grid binds cells through the item view's parent.
		if (!owner.activity.isListMode()) {
			owner.activity.bindBookItem(
					(View) itemView
							.getParent(), position, true);
			itemView.invalidate();
		}
	}
}
