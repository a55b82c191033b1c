/*
 * Handles the confirm button of an email dialog. It hides the keyboard, checks the address with
 * the activity's isValidEmail and, when it is valid, shows the waiting indicator and starts an
 * EmailBindingTask with this listener, the address and the dialog.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class EmailConfirmListener implements DialogInterface.OnClickListener
{

	EmailConfirmListener(ResetPasswardActivity activity, EditText text)
	{
		super();
		this.activity = activity;
		this.input = text;
	}

	public void onClick(DialogInterface dialog, int which) {

		if (input != null) {
			AppHelper.hideSoftInput(input);
		}

		// An empty address does nothing: no toast is shown and no task is started.
		String email = input.getText().toString();
		if (input != null && !TextUtils.isEmpty(email)) {
			if (!activity.isValidEmail(email)) {
				ToastUtil.show(R.string.usergrade_edit_error_email);
			} else {
				// isWaiting keeps repeated clicks from showing a second waiting indicator.
				if (!activity.isWaiting()) {
					activity.showWaiting(false, 1);
				}

				new EmailBindingTask(this, email,
						dialog).start();
			}
		}

	}

    final ResetPasswardActivity activity;
	private final EditText input;
}
