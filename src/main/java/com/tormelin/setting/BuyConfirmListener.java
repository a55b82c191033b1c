/*
 * Handles the confirm button of the font purchase dialog: with a balance above 600 it buys the
 * font at the stored position through the adapter, and otherwise it opens recharge.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.UserSession;

class BuyConfirmListener implements DialogInterface.OnClickListener {
	final FontAdapter adapter;
	private final int position;

	BuyConfirmListener(FontAdapter adapter, int position) {//构造函数
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {//单击按钮时

		// The check is strict, so a balance of exactly 600 goes to recharge.
		if (UserSession.getCurrentUser().getMoney() > 600)
			adapter.buyFont((int) adapter.fonts.get(position).fontId, position);
		else
			ActionDispatcher.from((Activity) adapter.context).openRecharge();
	}
}
