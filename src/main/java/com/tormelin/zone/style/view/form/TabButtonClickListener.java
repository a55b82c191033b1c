/*
 * Dispatches the form's tab button action when clicked. It passes the owning form's resource type
 * as the extra argument and the form's user action callback for the result; both are read at click
 * time.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.zone.ndaction.ActionDispatcher;

class TabButtonClickListener implements View.OnClickListener
{
	final StyleCommentFormView owner;
	private final PortalForm form;
	
	TabButtonClickListener(StyleCommentFormView formView, PortalForm form)
	{
		this.owner = formView;
		this.form = form;
	}

	@Override
	public void onClick(View v)
	{
		// The owner's context is cast to Activity, so the form must be hosted in an activity.
		ActionDispatcher.dispatch((Activity)owner.getContext(), form.tabButtonAction, owner.pandaResType, null, owner.userDoAction);
	}
}
