/*
 * Dialog OK handler that submits an email address. It hides the keyboard, reads the field and
 * checks the address with the login activity's validator. It sends the address as the "EMail"
 * parameter of request 606 through NetRequestHandler and shows a toast with the outcome. The
 * dialog is dismissed only after a request was made; an invalid address leaves it open with an
 * error toast, and an empty field does nothing.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class EmailDialogOkListener implements DialogInterface.OnClickListener {
	final UserLoginActivity activity;
	private final EditText input;

	EmailDialogOkListener(UserLoginActivity act, EditText editText) {
		activity = act;
		input = editText;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Starts as the invalid-email message and is replaced by the success or failure message
		// once a request is made.
		int resId = R.string.usergrade_edit_error_email;
		if (input != null) {

			AppHelper.hideSoftInput(input);
		}
		String email = input.getText().toString();
		if (input != null && !TextUtils.isEmpty(email)) {
			if (activity.isValidEmail(email)) {

				NetWriter netWriter = new NetWriter();
				netWriter.append("EMail", email);
				String url = netWriter.url(606);
				NetRequestHandler netRequestHandler = new NetRequestHandler(
						Looper.getMainLooper());
				ProtocolData.BaseResponse response = netRequestHandler.request(
						NetRequestHandler.RequestType.ACT, 7001,
						url.toString(), ProtocolData.BaseResponse.class);
				if (response != null) {
					if (response.resultState == ProtocolData.RESULT_SUCCSSED) {
						resId = R.string.usergrade_login_email_success;
						ToastUtil.show( resId);
					} else {
						// Any other result state shows the server's own error text.
						ToastUtil.show(response.errMsg);
					}
				} else {
					// A null response shows the failure message.
					resId = R.string.usergrade_login_email_fail;
					ToastUtil.show( resId);
				}

				dialogInterface.dismiss();
			} else {
				ToastUtil.show( resId);
			}
		}
	}
}
