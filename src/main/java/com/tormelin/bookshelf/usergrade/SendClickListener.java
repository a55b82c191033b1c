/*
 * Handles clicks on the message detail screen: the back button, the send button, the
 * smiley/keyboard toggle and the input field. Send validates the draft, builds an entry for the
 * peer, saves it in the store, passes it to sendMessage, and refreshes and scrolls the list. Back
 * marks the conversation as read, hides the keyboard and posts message 1000 to mainHandler after
 * 300 ms.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.fenlevel.pandreader.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class SendClickListener implements View.OnClickListener {
	
	final SmsDetailActivity activity;
	
	SendClickListener(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The checkState gate runs before the switch, so it applies to every button handled here.
		if (!AppHelper.checkState(v.hashCode(), 1000))
			return;
		
		switch (v.getId()) {
		case R.id.common_back:
			// The store is created here if missing before the peer's messages are marked as read.
			if(this.activity.dbHelper == null) {
				this.activity.dbHelper = new MessageMetaDBHelper(SmsDetailActivity.getUid() + "");
			}
			this.activity.dbHelper.setReadState(this.activity.peerEntry.uid);
			
			AppHelper.hideSoftInput(this.activity.inputEdit);
			this.activity.mainHandler.sendEmptyMessageDelayed(1000, 300);
			break;
		case R.id.btn_send_1:
			this.activity.draft = this.activity.inputEdit.getText().toString();
			// Empty text is rejected with one toast, and text longer than 1000 characters with
			// another. In both cases the input field keeps the draft, because it is cleared only
			// after these checks.
			if (TextUtils.isEmpty(this.activity.draft)) {
				Toast.makeText(activity,
						R.string.usergrade_sms_send_empty, 0).show();
				return;
			}else if(this.activity.draft.length() > 1000){
				ToastUtil.show(R.string.submitOverRange, 1000);
				return;
			}
			
			this.activity.inputEdit.setText("");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String sendTime = formatter.format(new Date());
			MessageMetaData.Entry tmpMessage = new MessageMetaData.Entry();
			tmpMessage.uid = this.activity.peerEntry.uid;
			tmpMessage.nickName = this.activity.peerEntry.nickName;
			tmpMessage.headUrl = this.activity.peerEntry.headUrl;
			// The entry is saved as read, as a reply and as sent before any network call is made.
			tmpMessage.isRead = true;
			tmpMessage.isReply = true;
			tmpMessage.msg = this.activity.draft;
			tmpMessage.sendSuccess = true;
			// ifShowTime gets the peer uid and the current time formatted as yyyy-MM-dd HH:mm:ss.
			tmpMessage.showTime = this.activity.dbHelper.ifShowTime(this.activity.peerEntry.uid, sendTime);
			tmpMessage.act = this.activity.peerEntry.act;
			tmpMessage.type = this.activity.peerEntry.type;
			tmpMessage.msgId = this.activity.peerEntry.msgId;
			tmpMessage.msgId_s = this.activity.peerEntry.msgId;
			this.activity.dbHelper.addMessage(tmpMessage);
			//发送信息
			this.activity.sendMessage(this.activity.peerEntry.uid, tmpMessage);
			//List views 更新
			this.activity.reloadMessages(this.activity.messages.size() + 1);
	        this.activity.messageList.setSelection(this.activity.messages.size()-1);
			break;
		case R.id.chat_img_type_selected:{
			// The toggle switches between the smiley panel and the keyboard. If the panel is
			// showing, it is hidden, its icon restored and the keyboard brought up with focus on
			// the input. Otherwise the keyboard is hidden and delayHandler receives message 1
			// after 100 ms.
			if(this.activity.smileyView.isShowing()){
				this.activity.imageTypeView.setImageResource(R.drawable.smiley_tip_normal);
				
				this.activity.inputEdit.requestFocus();
				AppHelper.showKeyboard(this.activity.inputEdit);
				
				this.activity.smileyView.setShow(false);
				
			}else{
				this.activity.imageTypeView.setImageResource(R.drawable.smiley_key_normal);
				
				AppHelper.hideSoftInput(this.activity.inputEdit);
				this.activity.delayHandler.sendEmptyMessageDelayed(1, 100);
			}
		}
			break;
		case R.id.sms_edit:{
			// Tapping the input field closes the smiley panel, if it is open, and restores its
			// icon.
			if(this.activity.smileyView.isShowing()){
				this.activity.imageTypeView.setImageResource(R.drawable.smiley_tip_normal);
				
				this.activity.smileyView.setShow(false);
			}
		}
			break;
		}
	}

}
