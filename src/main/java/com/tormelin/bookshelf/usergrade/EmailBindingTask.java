/*
 * Background thread that sends the entered email address as request 606 and waits for the reply.
 * It shows a toast for the outcome, dismisses the dialog and posts message 1 to the handler of the
 * activity reached through its EmailConfirmListener owner.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;
import android.os.Looper;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.fenlevel.pandreader.R;

class EmailBindingTask extends Thread {
	
	final EmailConfirmListener  owner;
	
	private final String email;
	private final DialogInterface dialog;
	
	EmailBindingTask(EmailConfirmListener owner, String email, DialogInterface dialog){
		this.owner = owner;
		
		this.email = email;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		try{
			NetWriter netWriter = new NetWriter();
			netWriter.append("EMail", email);
			
			String url = netWriter.url(606);
			// The request call blocks until the reply arrives, so run belongs off the UI thread.
			// The handler object is built on the main looper.
			NetRequestHandler requestHandler = new NetRequestHandler(Looper.getMainLooper());
			ProtocolData.BaseResponse createTokenResponse = requestHandler.request(NetRequestHandler.RequestType.ACT, 7001,
					url.toString(),	ProtocolData.BaseResponse.class);
			// A null reply is treated as a failed request and shows the generic failure text. A
			// reply with a code other than 10000 shows the server's errMsg instead.
			if (null != createTokenResponse){
				if (createTokenResponse.resultState == 10000){
					ToastUtil.show(R.string.usergrade_login_email_success);
				}else{
					ToastUtil.show(createTokenResponse.errMsg);
				}
			}else{
				ToastUtil.show(R.string.usergrade_login_email_fail);
			}
			
			dialog.dismiss();
			if (this.owner.activity.handler != null){
				this.owner.activity.handler.sendEmptyMessage(1);
			}
		}catch(Exception e){
			// If anything throws, the dialog stays open, but message 1 is still posted when a
			// handler exists.
			if (this.owner.activity.handler != null){
				this.owner.activity.handler.sendEmptyMessage(1);
			}
		}
	}

}
