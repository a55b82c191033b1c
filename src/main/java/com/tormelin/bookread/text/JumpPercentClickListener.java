/*
 * Builds and shows the percent jump dialog. The input field is stored on the activity, so the text
 * watcher, the confirm listener and the two helper listeners here all use the same EditText. The
 * dialog is kept in activity.jumpDialog.
 */
package com.tormelin.bookread.text;

import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class JumpPercentClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	JumpPercentClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(
				activity);
		builder.setTitle(R.string.jump);
		LayoutInflater inflater = LayoutInflater
				.from(activity);
		View dialogView = inflater.inflate(
				R.layout.jump_percent,
				null);
		activity.percentInput = (EditText) dialogView
				.findViewById(R.id.input_percent);
		// The hint is the current percent label without its last character; for example, "42.5%"
		// becomes "42.5". The label must not be empty, or substring throws.
		String hint = activity.percentText.getText().toString();
		hint = hint.substring(0,
				hint.length() - 1);
		activity.percentInput
				.setHint(hint);
		activity.percentInput.setHintTextColor(
				activity.getResources()
						.getColor(R.color.alpha_gray));
		// The cursor is placed at the end of whatever text the field holds.
		activity.percentInput.setSelection(0);
		if (activity.percentInput.getText() instanceof Spannable)
			Selection
					.setSelection(
							activity.percentInput.getText(),
							activity.percentInput.getText()
									.toString()
									.length());
		activity.percentInput.addTextChangedListener(
				activity.percentWatcher);

		activity.percentInput.setOnEditorActionListener(
				new JumpInputEditorActionListener(this));
		builder.setPositiveButton(R.string.common_btn_confirm,
				activity.jumpConfirmListener);

		builder.setNegativeButton(R.string.cancel,
				new JumpDialogCancelListener(this));

		builder.setView(dialogView);
		activity.jumpDialog = builder.create();
		activity.jumpDialog.show();
		// The keyboard is requested 300 ms later, after the dialog has been shown.
		AppHelper.showKeyboardDelayed(
				activity.percentInput, 300);
	}
}
