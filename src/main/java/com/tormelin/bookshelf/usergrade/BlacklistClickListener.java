/*
 * Handles taps on the right-hand view of the message detail screen. Each tap sends a request to
 * add the peer to the blacklist or remove it, then sets the button label from the local store. The
 * request runs asynchronously. Its reply goes to BlacklistPullListener, which flips the activity's
 * shared inBlacklist flag, updates the store and sets the label again.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.fenlevel.pandreader.R;

class BlacklistClickListener implements View.OnClickListener {

	final SmsDetailActivity activity;
	
	BlacklistClickListener(SmsDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {		
		switch (view.getId()) {

		case R.id.right_view:{
			// The whole action depends on AppHelper.checkState for this view's hash code with
			// 1000. When that check fails, the tap does nothing.
			if (AppHelper.checkState(view.hashCode(), 1000)){
				NetWriter netWriter = new NetWriter();
				String url = null;
				// Action 41002 is used while the peer is marked as blacklisted, and 41001
				// otherwise. Both send the peer uid as BanUserId.
				if(this.activity.inBlacklist) {
					netWriter.append("BanUserId", this.activity.peerEntry.uid);
					url = netWriter.url(41002);
				} else {
					netWriter.append("BanUserId", this.activity.peerEntry.uid);
					url = netWriter.url(41001);
				}
				
				NetRequestHandler requestHandler = new NetRequestHandler();
				requestHandler.requestAsync(NetRequestHandler.RequestType.ACT, 7001, url, 
				ProtocolData.BaseResponse.class, null, null, new BlacklistPullListener( this ), true);
				// The label is set from the local store before the reply arrives. With no store,
				// the add label is shown.
				if(this.activity.dbHelper == null || this.activity.dbHelper.checkUserIsInBlank(this.activity.peerEntry.uid) == false ) {
					this.activity.blackListButton.setText(R.string.add_to_blank);
				} else {
					this.activity.blackListButton.setText(R.string.delete_from_blank);
				}
			}
		}
			break;

		default:
			break;
		}
	}

}
