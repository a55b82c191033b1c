/*
 * Returns the entered name to the caller of UserEditNameActivity as the name extra with RESULT_OK,
 * or shows an alert toast when the field is empty.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class NameConfirmListener implements DialogInterface.OnClickListener
{
	NameConfirmListener(UserEditNameActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the exact empty string is rejected; the text is not trimmed, so a name made only of
		// spaces is accepted.
		if (!"".equals(activity.nameEdit.getText().toString())) {
			Intent intent = new Intent();
			intent.putExtra("name", activity.nameEdit.getText().toString());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			ToastUtil.show(R.string.usergrade_edit_null_alert,
					Gravity.CENTER, 0);
		}
	}

    final UserEditNameActivity activity;
}
