/*
 * Updates the web detail form that owns the clicking listener after a flower action succeeds. The
 * update needs a new status of 1, a ticket text view and a non-empty count string. Then the shown
 * ticket count rises by one, the icon switches to its selected drawable and the data_has_flower
 * flag is set. Failures change nothing.
 */
package com.tormelin.zone.style.view.form;

import android.text.TextUtils;

import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.fenlevel.pandreader.R;

class FlowerResultCallback implements ReaduserdoNdAction.ReadUserDoCallback
{
	final FlowerClickListener owner;
	FlowerResultCallback(FlowerClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReadUserDoSuccess(Response_7001 response_7001)
	{
		if (response_7001 == null)
		{
			return;
		}

		if ((response_7001.actionNewStatus == 1)
				&& owner.owner.ticketText != null && !TextUtils.isEmpty(response_7001.actionNewCountString))
		{
			// The shown number comes from the locally incremented ticketNum, not from the
			// response's count string. For example, 12 becomes 13.
			owner.owner.ticketText.setText(String.valueOf(++owner.owner.ticketNum));
			owner.owner.goodIcon.setBackgroundResource(R.drawable.icon_good_sel_book);
			owner.owner.setLayoutFlag("data_has_flower", NumberFormatter.toBool(1));
		}
	}

	@Override
	public void onReadUserDoFail(Response_7001 response_7001)
	{
	}
}
