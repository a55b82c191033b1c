/*
 * Background thread that sends one chat message to a user as blocking request 41000. The request
 * carries the client id, the recipient, the text and, when it is positive, the activity's unread
 * count as Source. On success the server's ts and ts2 are stored on the entry and the list is
 * refreshed on the UI thread. A null reply, a code other than 10000, or any exception marks the
 * entry as unsent and refreshes the list the same way.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Looper;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;

class SendMessageTask extends Thread {
	
	final SmsDetailActivity activity;
	
	private final String toUserId;
	private final MessageMetaData.Entry entry;
	
	SendMessageTask(SmsDetailActivity activity, String toUserId, MessageMetaData.Entry entry){
		this.activity = activity;
		
		this.toUserId = toUserId;
		this.entry = entry;
	}
	
	@Override
	public void run() {
		// result starts true and is cleared on each failure path, so the single block at the end
		// handles every failure.
		boolean result = true;
		try{
			NetWriter netWriter = new NetWriter();
			String clientId = AppHelper.getOrCreateUuid();
			netWriter.append("ClientId", clientId);
			netWriter.append("ToUserId", toUserId);
			netWriter.append("Message", entry.msg);
			if(this.activity.unreadCount > 0) {
				netWriter.append("Source", this.activity.unreadCount);
			}
			
			String url = netWriter.url(41000);

			NetRequestHandler requestHandler = new NetRequestHandler(Looper.getMainLooper());
			ProtocolData.SendMessageResponse response = requestHandler.request(NetRequestHandler.RequestType.ACT, 41000, url.toString(), ProtocolData.SendMessageResponse.class);
			if(response == null)
				result = false;
			else if(response.resultState != 10000){
				// A rejected reply also shows the server's errMsg. A null reply fails without a
				// toast.
				ToastUtil.show(response.errMsg);
				result = false;
			}else{
				this.activity.dbHelper.updateSendState(true, entry, response.ts, response.ts2);
				//把列表滚动到最后一条信息
				try{
					// An exception while posting the success runnable is printed and does not
					// count as a send failure.
					this.activity.runOnUiThread(new ScrollToLastOnSendRunnable(this));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		
		if(result == false){
			// With a null entry, the store is left alone but the list is still refreshed.
			if(entry != null) {
				if(this.activity.dbHelper == null) {
					this.activity.dbHelper = new MessageMetaDBHelper(SmsDetailActivity.getUid() + "");
				}
				// A failure is recorded with an empty ts and -1 as ts2.
				this.activity.dbHelper.updateSendState(false, entry, "", -1L);
			}
			this.activity.runOnUiThread(new ScrollToLastOnFailRunnable(this));
		}
	}
}
