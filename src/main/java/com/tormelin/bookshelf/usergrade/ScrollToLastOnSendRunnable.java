/*
 * Runs on the UI thread after a successful send. It reloads the current number of messages and
 * scrolls to the last row. It does nothing when no messages are loaded.
 */
package com.tormelin.bookshelf.usergrade;

class ScrollToLastOnSendRunnable implements Runnable {
	
	final SendMessageTask  owner;
	
	ScrollToLastOnSendRunnable(SendMessageTask owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.activity.messages != null){
	        owner.activity.reloadMessages(owner.activity.messages.size());
			if(owner.activity.messageList != null)
				owner.activity.messageList.setSelection(owner.activity.messages.size()-1);
		}
	}

}
