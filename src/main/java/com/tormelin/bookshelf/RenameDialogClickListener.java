/*
 * Create-folder dialog handler: it hides the keyboard, validates the typed name and, if the name
 * is new, creates a shelf item under the current folder. The new path is then reported through
 * onFolderNameChanged. Rejected names and failures are reported with toasts.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class RenameDialogClickListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel owner;

	private final EditText input;

	RenameDialogClickListener(BookShelfEditPanel owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.hideSoftInput(input);
		String folderName = input.getText().toString();
		if (folderName.trim().equals("")) {
			String announce = owner.activity.getString(R.string.Filenameempty);
			Toast.makeText(owner.activity, announce, Toast.LENGTH_SHORT).show();
		} else if (folderName.contains("/") || folderName.contains("\"")
			|| folderName.contains("*") || folderName.startsWith(" ")) {
			String announce = owner.activity.getString(R.string.filename_contain_special_word);
			Toast.makeText(owner.activity, announce, Toast.LENGTH_SHORT).show();
		} else {
			// An over-long name, e.g. 51 characters, only shows a toast; creation still goes
			// ahead.
			if (folderName.length() > 50) {

				String announce = owner.activity.getString(R.string.filename_over_length);
				Toast.makeText(owner.activity, announce, Toast.LENGTH_SHORT).show();
			}
			// The existence check uses this path without a leading slash, while createItem below
			// is given one with it.
			String folderPath = owner.activity.getCurrentFolder() + "/" + folderName;
			try {
				// When getBookIdsExcept reports the path as taken, the group-exists toast is shown
				// and nothing is created.
				boolean groupExist = BookDatabase.getShelfDatabase().getBookIdsExcept(folderPath);
				if (groupExist) {
					String announce = owner.activity.getString(R.string.group_exist);
					Toast.makeText(owner.activity, announce, Toast.LENGTH_SHORT).show();
				} else {
					boolean result = BookDatabase.getShelfDatabase().createItem("/" + owner.activity.getCurrentFolder() + "/" + folderName,
						folderName, owner.activity.getCurrentFolder()) != null;
					// A null from createItem counts as a failure.
					if (!result) {
						ToastUtil.show(R.string.operate_fail);
					} else {
						owner.callback.onFolderNameChanged(folderPath);
					}
				}
			} catch (Exception e) {
				// Database errors are only logged; the user sees no toast for them.
				Logger.e(e);
			}
		}
	}
}
