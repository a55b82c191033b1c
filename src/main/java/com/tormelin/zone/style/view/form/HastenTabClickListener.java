/*
 * Dispatches the form's tab button action with an empty extra argument. The result goes to the
 * owning form's action listener, which is read at click time rather than at construction.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;

class HastenTabClickListener implements View.OnClickListener
{
	final StyleDetailHastenFormView owner;
	private final ProtocolData.PortalForm form;
	HastenTabClickListener(StyleDetailHastenFormView formView, ProtocolData.PortalForm form)
	{
		this.owner = formView;
		this.form = form;
	}

	@Override
	public void onClick(View v)
	{
		ActionDispatcher.dispatch((Activity)owner.getContext(), form.tabButtonAction, "", null, owner.actionListener);
	}
}
