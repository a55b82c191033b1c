/*
 * Turns the result of a hasten request into a toast, where what 0 is success and what 1 is
 * failure. In both cases a non-empty String in msg.obj replaces the default text.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class HastenHandler extends Handler {

    final HastenActivity activity;

    HastenHandler(HastenActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		String result = null;
		// The waiting view is hidden for every message before the switch.
		activity.hideWaiting();

		switch (msg.what) {
			case 0:
				result = (msg.obj != null) ? (String) msg.obj : null;
				// 赠送成功
				if (TextUtils.isEmpty(result)) {
					ToastUtil.show(R.string.hasten_successed, Gravity.CENTER, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
				}
                // On success the soft keyboard is closed and RESULT_OK is set. Then what 2 is
                // posted to the activity's sendHandler after a 200 ms delay.
                AppHelper.hideSoftInput(activity.mainView);
                activity.setResult(Activity.RESULT_OK);
                activity.sendHandler.sendEmptyMessageDelayed(
                        2, 200L);
				break;

			case 1:
				result = (msg.obj != null) ? (String) msg.obj : null;
				// 赠送失败
				if (TextUtils.isEmpty(result)) {
					ToastUtil.show(R.string.hasten_failed, Gravity.CENTER, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
