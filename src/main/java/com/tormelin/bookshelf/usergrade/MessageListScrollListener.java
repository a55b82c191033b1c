/*
 * Forwards every scroll state to the message adapter. When the list comes to rest with its first
 * row visible, it loads 20 more messages from the store and keeps the user's position.
 */
package com.tormelin.bookshelf.usergrade;

import android.widget.AbsListView;

import com.tormelin.zone.personal.MessageMetaDBHelper;

class MessageListScrollListener implements AbsListView.OnScrollListener {
	
	final SmsDetailActivity activity;
	
	MessageListScrollListener(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {	

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(this.activity.messageAdapter != null)
			this.activity.messageAdapter.setScrollState(scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(this.activity.messageList != null && this.activity.messageList.getFirstVisiblePosition() == 0){
				// This step expects messages to be non-null when the list is at rest at the top.
				int count = this.activity.messages.size();
				
				if(this.activity.dbHelper == null) {
					this.activity.dbHelper = new MessageMetaDBHelper(SmsDetailActivity.getUid() + "");
				}
				
				// The store is asked for count + 20 rows for this peer. Each fetch re-reads the
				// whole, larger window rather than appending to the list.
				this.activity.messages = this.activity.dbHelper.getMessage(this.activity.peerEntry.uid,count + 20);
				
				this.activity.messageAdapter.setMessages(this.activity.messages);
				this.activity.messageAdapter.notifyDataSetChanged();
				
				// Selecting (new size − old size) puts the previously first row back in view.
				// Example: growing from 20 to 40 rows selects position 20.
				this.activity.messageList.setSelection(this.activity.messages.size() - count);
			}
		}
	}

}
