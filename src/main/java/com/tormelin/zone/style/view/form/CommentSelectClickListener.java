/*
 * On click, only records the given comment item with the owning form through registerComment.
 * Nothing else happens.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;

class CommentSelectClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final PortalItem_Style9 style;
	CommentSelectClickListener(StyleCommentFormView formView, PortalItem_Style9 style)
	{
		this.owner = formView;
		this.style = style;
	}

	@Override
	public void onClick(View v)
	{
		owner.registerComment(style);
	}
}
