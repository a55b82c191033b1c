/*
 * Handles the recharge button of the plain message dialog. It first runs the owner's onActionDone,
 * which hides the waiting indicator, runs the DoneCallback and finishes a TROChapterActivity, and
 * then opens the recharge screen through ActionDispatcher. createResultDialog passes a null dialog
 * here, so the dismiss step of onActionDone is skipped.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.zone.ndaction.ActionDispatcher;

class RechargeConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final DialogBuilder dialog;
	private final RechargeDialogHelper.DoneCallback callback;
	final RechargeDialogHelper owner;

	RechargeConfirmListener(RechargeDialogHelper owner, Activity activity,
			DialogBuilder dialog, RechargeDialogHelper.DoneCallback callback) {
		this.owner = owner;
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 关闭窗口
		owner.onActionDone(activity, this.dialog, callback);
		// 进入充值处理
		ActionDispatcher.from(activity).openRecharge();
	}
}
