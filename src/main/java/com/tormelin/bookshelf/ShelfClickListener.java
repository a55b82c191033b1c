/*
 * Toggles the shelf's popup menu on click: if it is showing it is hidden, otherwise it is shown at
 * the clicked view, unless the shelf is in edit mode.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfClickListener implements View.OnClickListener
{
	final BookShelfActivity activity;
	
	ShelfClickListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.hide(activity.activity,
					activity.wifiImage, true);
		} else {
			if (!activity.editMode)
				activity.popupMenu.show(activity,
						view);
		}
	}
}
