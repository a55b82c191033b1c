/*
 * Expands a collapsed comment text by raising its line limit to 1000, and hides the given more
 * button. The owning form is not used.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

class ExpandTextClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final TextView contentText;
	private final TextView moreButton;
	ExpandTextClickListener(StyleCommentFormView formView, TextView contentText, TextView moreButton)
	{
		this.owner = formView;
		this.contentText = contentText;
		this.moreButton = moreButton;
	}

	@Override
	public void onClick(View v)
	{
		contentText.setMaxLines(1000);
		moreButton.setVisibility(View.GONE);
	}
}
