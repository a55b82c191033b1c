/*
 * Forwards a click to the owning comment form's style click listener. It reports the COMMENT form
 * style, the text given at construction, the clicked view and the form's bundle.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class CommentRepeatClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final String text;
	CommentRepeatClickListener(StyleCommentFormView formView, String text)
	{
		this.owner = formView;
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// The style click listener is optional. When none is set, the click does nothing.
		if (owner.onStyleClickListener != null)
		{
			owner.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.COMMENT, text, v, owner.formBundle);
		}
	}
}
