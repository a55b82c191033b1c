/*
 * Shows the outcome of a password change on the activity: hides the waiting indicator, then for
 * what 0 shows the success string and finishes, and for what -1 shows the message carried in obj
 * or a default failure string.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class ResetPasswordHandler extends Handler
{

	ResetPasswordHandler(ResetPasswardActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(android.os.Message msg) {
		// Any exception raised while showing the result is printed and dropped instead of being
		// thrown into the Looper.
		try
		{
			activity.hideWaiting();
			switch (msg.what)
			{
				case 0:
					ToastUtil.show(activity.getResources().getString(R.string.usergrade_edit_success_changeps));
					activity.finish();
					break;
				case -1:
					String message = null;
					if (msg.obj != null && msg.obj instanceof String)
					{
						message = (String) msg.obj;
					}
	
					if (!TextUtils.isEmpty(message))
					{
						ToastUtil.show(message);
					}
					else
					{
						ToastUtil.show(activity.getResources().getString(R.string.usergrade_edit_fail_changeps));
					}
					break;
				// Any other what value is passed to the base Handler, which does nothing with it.
				default:
					super.handleMessage(msg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	};

	final ResetPasswardActivity activity;
}
