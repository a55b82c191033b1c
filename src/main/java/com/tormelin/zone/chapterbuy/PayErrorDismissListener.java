package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

/**
 * 付费错误提示的确定按钮: 关闭提示并通知调用者
 */
class PayErrorDismissListener implements DialogInterface.OnClickListener {
	private final ChapterBuyHelper.DismissListener listener;

	PayErrorDismissListener(ChapterBuyHelper.DismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the caller is told; a null listener only closes it.
		dialog.dismiss();
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
