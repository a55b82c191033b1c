/*
 * Adapter callback that calls sendMessage again for an entry's uid. It does so only when both the
 * holder and the entry are non-null and checkRequestState for the QT request type returns 0.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.personal.MessageMetaData;

class MessageSendCallback implements SmsMessageAdapter.MessageAdapterListener {
	
	final SmsDetailActivity activity;
	
	MessageSendCallback(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSendResult(SmsMessageAdapter.SendResultHolder holder,
			MessageMetaData.Entry entry) {
		if(holder != null && entry != null && NetRequestHandler.checkRequestState(NetRequestHandler.RequestType.QT) == 0) {
			this.activity.sendMessage(entry.uid, entry);
		}
	}

}
