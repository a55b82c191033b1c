/*
 * On message -1, loads up to 20 messages for the peer from a new store if none are loaded yet. It
 * then reloads the list and scrolls to the last row. Any exception, such as a null list when there
 * is no peer, is logged and ignored.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.personal.MessageMetaDBHelper;

class MessageLoadHandler extends Handler {
	
	final SmsDetailActivity activity;
	
	MessageLoadHandler(SmsDetailActivity activity){
		this.activity = activity;
	}
	
    @Override  
    public void handleMessage(Message msg)   
    {
        switch (msg.what)   
        {   
    	case -1:
    		//首先将信息列表滚到最后
    		try{
    			if(this.activity.messages == null && this.activity.peerEntry != null){
    				this.activity.dbHelper = new MessageMetaDBHelper(SmsDetailActivity.getUid() + "");
    				this.activity.messages = this.activity.dbHelper.getMessage(this.activity.peerEntry.uid, 20);
    			}
    	        // The reload is passed the current count + 1, the same argument SendClickListener
    	        // uses after adding a message.
    	        this.activity.reloadMessages(this.activity.messages.size() + 1);
    	        this.activity.messageList.setSelection(this.activity.messages.size()-1);
    		}catch(Exception e){
    			Logger.e(e);
    		}
        	break;
        }   
    }  

}
