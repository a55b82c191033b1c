/*
 * Opens the owning comment form's popup menu anchored at the clicked view. The menu is for the
 * comment item and form fixed when the listener was created.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;

class CommentPopupClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final PortalItem_Style9 style;
	private final PortalForm form;
	CommentPopupClickListener(StyleCommentFormView formView, PortalItem_Style9 style, PortalForm form)
	{
		this.owner = formView;
		this.style = style;
		this.form = form;
	}

	@Override
	public void onClick(View v)
	{
		owner.showPopupMenu(v, style, form);
	}
}
