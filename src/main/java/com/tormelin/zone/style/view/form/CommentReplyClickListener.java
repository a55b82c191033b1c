/*
 * On click, records the comment item with its owning form. It then dispatches the item's reply
 * link with the commenter's name, and the form's user action callback receives the result.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.zone.ndaction.ActionDispatcher;

class CommentReplyClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final PortalItem_Style9 style;
	CommentReplyClickListener(StyleCommentFormView formView, PortalItem_Style9 style)
	{
		this.owner = formView;
		this.style = style;
	}

	@Override
	public void onClick(View v)
	{
		owner.registerComment(style);
    	// The form's context is cast to Activity, so the form must be hosted directly in an
    	// activity.
    	ActionDispatcher.dispatch((Activity)owner.getContext(), style.replyHref, style.userName, null, owner.userDoAction);
	}
}
