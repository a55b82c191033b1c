/*
 * Drives the rename field around an edit animation. The container becomes visible as the animation
 * starts, and once the animation ends the EditText inside gets focus. The caret is then moved to
 * the end of its text and the soft keyboard is shown.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class EditFocusAnimationListener implements Animation.AnimationListener {

	final BookShelfEditPanel owner;

	private final View container;

	EditFocusAnimationListener(BookShelfEditPanel owner, View container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		container.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		/* empty */
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		EditText editView = (EditText) container.findViewById(R.id.edit_view);
		editView.requestFocus();
		editView.setSelection(editView.getText().length());
		AppHelper.showKeyboard(editView);
	}
}
