/*
 * Hides the purchase tip, then either shows dialog 460 when auto-buy is enabled or starts the
 * purchase flow directly.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class ShowDialogClickListener implements View.OnClickListener {

	final TextViewerActivity activity;

	ShowDialogClickListener(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.setPurchaseTipVisible(false);
		if (ChapterBuyHelper.isAutoBuyEnabled())
			activity.showDialog(460);
		else
			activity.startPurchase();
	}
}
