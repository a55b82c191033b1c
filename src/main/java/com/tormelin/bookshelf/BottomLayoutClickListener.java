/*
 * Handles a tap on the menu's bottom area by starting the hide animation, which ends in dismissing
 * the popup, and opening the FileBrowser activity.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;

class BottomLayoutClickListener implements View.OnClickListener {

	private final View anchorView;
	final BookShelfPopup owner;

	BottomLayoutClickListener(BookShelfPopup owner, View anchorView) {
		super();
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		anchorView.startAnimation(owner.hideAnim);
		// The browser starts at once without waiting for the animation; because the field is
		// declared BookShelfActivity, the instanceof test only filters out null.
		if (owner.activity != null && owner.activity instanceof BookShelfActivity) {
			Intent intent = new Intent(owner.activity, FileBrowser.class);
			owner.activity.startActivity(intent);
		}
	}

}
