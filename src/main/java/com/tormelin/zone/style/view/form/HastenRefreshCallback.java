/*
 * After a successful action, reloads the page through the owning form's style layout when the form
 * has one. The response content is not read, and failures are ignored.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

class HastenRefreshCallback implements ReaduserdoNdAction.ReadUserDoCallback
{
	final StyleDetailHastenFormView owner;
	HastenRefreshCallback(StyleDetailHastenFormView formView)
	{
		this.owner = formView;
	}

	@Override
	public void onReadUserDoSuccess(Response_7001 response_7001)
	{
		StyleLayout styleLayout = owner.getStyleLayout();
		if(styleLayout != null) {
   			styleLayout.reloadPage(true, true);
		}
	}

	@Override
	public void onReadUserDoFail(Response_7001 response_7001)
	{
	}
}
