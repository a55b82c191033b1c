/*
 * Changes the current user's password on a background thread and reports the result to the
 * activity's handler. Both passwords are hashed by Md5Encoder with one fixed key before they go
 * into the request URL. On resultState 10000 the stored session is updated and what 0 is sent. A
 * server rejection sends what -1 with errMsg, and a null response or any exception sends what 1.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Md5Encoder;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

class ResetPasswordThread extends Thread
{
	ResetPasswordThread(ResetPasswardActivity activity, String pwd, String pwds)
	{
		super();
		this.activity = activity;
		this.pwd = pwd;
		this.pwds = pwds;
	}

	public void run() {
		try {
			NetWriter writer = new NetWriter();
			// The old password is optional: an empty or null pwd leaves oldpwd out, while Pwd is
			// always added.
			if (!TextUtils.isEmpty(pwd))
				writer.append("oldpwd", Md5Encoder.getInstance().encode("n7=7=7d", pwd));
			writer.append("Pwd", Md5Encoder.getInstance().encode("n7=7=7d", pwds));
			String url = writer.url(605);
			
			// Bound to the main Looper because this plain thread has none of its own.
			NetRequestHandler connection = new NetRequestHandler(Looper.getMainLooper());
			
			ProtocolData.BaseResponse response = connection.request(NetRequestHandler.RequestType.ACT, 7001, url.toString(), ProtocolData.BaseResponse.class);
			if (response != null)
			{
				if (response.resultState == 10000)
				{
					
					// The session receives the plain new password, not the hash. The updated
					// object is set as current and then saved through SessionStore before success
					// is reported.
					UserSessionInfo us = UserSession.getCurrentUser();
					if (us != null)
					{
						us.setPassword(pwds);
						UserSession.setCurrentUser(us);
						SessionStore sessionStore = new SessionStore();
						sessionStore.updateSession(UserSession.getCurrentUser());
					}
					// handler is read from the activity at send time and checked for null at every
					// send.
					if (activity.handler != null)
					{
						activity.handler.sendEmptyMessage(0);
					}
				
				}
				else
				{
					Message msg = new Message();
					msg.what = -1;
					msg.obj = response.errMsg;
					if (activity.handler != null)
					{
						activity.handler.sendMessage(msg);
					}
				}
			}
			else
			{
				if (activity.handler != null)
				{
					activity.handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			// Failures in hashing, the request or the session update all end here and are reported
			// as what 1, the same as a null response.
			e.printStackTrace();
			if (activity.handler != null)
			{
				activity.handler.sendEmptyMessage(1);
			}
		}

	};

	final ResetPasswardActivity activity;
	private final String pwd;
	private final String pwds;
}
