package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.helper.AppHelper;

/**
 * A tap on the panel outside the ticket box takes the focus from it and hides the keyboard.
 */
class HastenPanelClickListener implements View.OnClickListener {

	final Activity activity;
	private final EditText editText;
	private final ImageView avatar;

	HastenPanelClickListener(Activity activity, EditText editText, ImageView avatar) {
		this.activity = activity;
		this.editText = editText;
		this.avatar = avatar;
	}

	@Override
	public void onClick(View v) {
		AppHelper.hideSoftInput(editText);
		// The avatar is made focusable in touch mode so that requestFocus succeeds and pulls the
		// focus off the ticket box.
		avatar.setFocusableInTouchMode(true);
		avatar.requestFocus();
	}
}
