/*
 * Receives the reply to the blacklist request made by BlacklistClickListener. It reaches the
 * activity through that owning listener. On success it flips the activity's inBlacklist flag,
 * shows a toast, adds or removes the peer in the local blank list and swaps the button label.
 * Rejected replies and transport errors are only logged.
 */
package com.tormelin.bookshelf.usergrade;

import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class BlacklistPullListener implements LoadCallback {
	
	final BlacklistClickListener  owner;
	
	BlacklistPullListener(BlacklistClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onPulled(int actionType, Object result, NetRequestHandler.RequestOptions requestOptions) {
		// The cast expects the request to have been made for ProtocolData.BaseResponse. A null
		// result passes through and is ignored below.
		onBlacklistResult(actionType, (ProtocolData.BaseResponse)result, requestOptions);
	}
	
	public void onBlacklistResult(int actionType, ProtocolData.BaseResponse response, NetRequestHandler.RequestOptions requestOptions){
		// A null reply is dropped without a message, leaving the flag and the label unchanged.
		if(response == null)
			return;
		// Only a resultState of 10000 counts as success. Any other value is logged together with
		// its code.
		if(response.resultState == 10000){
			// The store is created here on demand because the click listener may have found it
			// null.
			if(owner.activity.dbHelper == null) {
				owner.activity.dbHelper = BookDatabase.getMessageHelper();
			}
			
			// The flag is flipped before the database call. If that call or the label update
			// throws, the exception is printed and the flag stays flipped.
			try {
				if(owner.activity.inBlacklist) {
					owner.activity.inBlacklist = false;
					ToastUtil.show(R.string.delete_from_blank_success);
					owner.activity.dbHelper.deleteFromBlank(owner.activity.peerEntry.uid);
					owner.activity.blackListButton.setText(R.string.add_to_blank);
				} else {
					owner.activity.inBlacklist = true;
					ToastUtil.show(R.string.add_to_blank_success);
					owner.activity.dbHelper.addToBlank(owner.activity.peerEntry.uid, owner.activity.peerEntry.nickName, owner.activity.peerEntry.headUrl);
					owner.activity.blackListButton.setText(R.string.delete_from_blank);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
		} else
			Log.e("Changdu", "pullNdData 41001 error:" + response.resultState);
	}

	@Override
	public void onError(int actionType, int errorCode, NetRequestHandler.RequestOptions requestOptions) {
		Log.e("TextViewActivity", "pullNdData 41001 errorCode:" + errorCode);
	}

}
