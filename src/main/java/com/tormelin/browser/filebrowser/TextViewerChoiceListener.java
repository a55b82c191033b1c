/*
 * Closes the dialog, then reports the anchor view's selected state to the host: onOptionChecked
 * when selected, onOptionUnchecked otherwise. A host that is not a TextViewerActivity gets only
 * the dismiss.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.tormelin.bookread.text.TextViewerActivity;

class TextViewerChoiceListener implements DialogInterface.OnClickListener
{
	private final View anchorView;
	private final Activity hostActivity;

	TextViewerChoiceListener(View view, Activity activity)
	{
		this.anchorView = view;
		this.hostActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// The view's state is read at click time, after dismissing, not when the listener was
		// built.
		if (anchorView.isSelected())
		{
			if (hostActivity instanceof TextViewerActivity)
				((TextViewerActivity) hostActivity).onOptionChecked();
		}
		else
		{
			if (hostActivity instanceof TextViewerActivity)
				((TextViewerActivity) hostActivity).onOptionUnchecked();
		}
	}
}
