/*
 * On click, records the comment item with the owning form, then opens the popup menu for that item
 * and form at the clicked view.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;

class CommentPopupReplyListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final PortalItem_Style9 style;
	private final PortalForm form;
	CommentPopupReplyListener(StyleCommentFormView formView, PortalItem_Style9 style, PortalForm form)
	{
		this.owner = formView;
		this.style = style;
		this.form = form;
	}

	@Override
	public void onClick(View v)
	{
		// The item is registered before the menu is shown.
		owner.registerComment(style);
		owner.showPopupMenu(v, style, form);
	}
}
