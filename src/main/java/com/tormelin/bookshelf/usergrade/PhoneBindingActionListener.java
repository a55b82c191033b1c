/*
 * Dialog button handler whose action code is fixed at construction: 0 requests a new SMS code, 1
 * dismisses the dialog, and 2 calls sendRequest with 50015.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class PhoneBindingActionListener implements DialogInterface.OnClickListener
{
	PhoneBindingActionListener(PhoneBindingActivity activity, int action)
	{
		super();
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 重新获取短信按钮 -- 弹出框的确定按钮
		if (action == 0)
		{
			activity.requestSmsCode();
		}
		else if (action == 1)
		{
			// 重新获取短信按钮 -- 弹出框的取消按钮
			dialog.dismiss();
		}
		else if (action == 2)
		{
			// 验证手机号： -- 弹出框的确定按钮
			activity.sendRequest(50015);
		}
	}

	private final int	action;

	final PhoneBindingActivity activity;
}
