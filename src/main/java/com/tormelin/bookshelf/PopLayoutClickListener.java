/*
 * Handles a tap on the pop_layout area by hiding the menu and, when the activity is hosted inside
 * a Changdu parent, switching that parent to its book store tab.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;

// 关闭书籍菜单
class PopLayoutClickListener implements View.OnClickListener {

	private final View anchorView;
	final BookShelfPopup owner;

	PopLayoutClickListener(BookShelfPopup owner, View anchorView) {
		super();
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		anchorView.startAnimation(owner.hideAnim);
		// getParent is null unless this activity is embedded as a child, and in that case no tab
		// switch happens.
		Activity activity = owner.activity.getParent();
		if (activity != null && activity instanceof Changdu) {
			((Changdu) activity).selectBookStoreTab();
		}
	}

}
