/*
 * Activity shown as a dialog, 85% of the display width, that asks the user to confirm cancelling a
 * download. The confirm and cancel listeners receive this activity.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.fenlevel.pandreader.R;

public class DownloadAppDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a display 1080 pixels wide gives a window 918 pixels wide.
		params.width = (int) (display.getWidth() * 0.85f);
		getWindow().setAttributes(params);
		// Stored id from the launching intent; it is 0 if the extra is absent.
		dialogId = getIntent().getIntExtra("id", 0);
		// The first showDialog call makes the activity call onCreateDialog with this id.
		showDialog(DIALOG_CANCEL);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case DIALOG_CANCEL: 
			builder = new AlertDialog.Builder(this);
			// The title, the button labels and the message come from resources, and a full-width
			// question mark is appended to the message.
			builder.setTitle(R.string.download_title)
			.setMessage(getResources().getString(R.string.download_cancle_hint) + "？")
			.setPositiveButton(R.string.common_btn_confirm, new ConfirmDownloadListener(this))
			.setNegativeButton(R.string.cancel, new CancelDownloadListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
			break;
		}
		return dialog;
	}
	
	int dialogId;
	
	static final int DIALOG_CANCEL = 0;
}
