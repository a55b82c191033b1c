/*
 * Turns a choice in the gender list dialog into the label shown in genderText and the value stored
 * in savedGender.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

import com.fenlevel.pandreader.R;

class GenderPickListener implements DialogInterface.OnClickListener
{

	GenderPickListener(UserEditActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {


		dialog.dismiss();
		if (activity.genderText != null)
		{
			activity.genderText.setText(activity.getResources().getStringArray(R.array.gender)[which]);

			// The stored value is the list index plus one: index 0 gives 1 and index 1 gives 2.
			// When genderText is null, savedGender is left unchanged.
			activity.savedGender = which + 1;
		}
	}

    final UserEditActivity activity;
}
