/*
 * Runs on the UI thread after a failed send. It reloads the current number of messages and scrolls
 * to the last row. It does nothing when no messages are loaded.
 */
package com.tormelin.bookshelf.usergrade;

class ScrollToLastOnFailRunnable implements Runnable {

	final SendMessageTask  owner;
	
	ScrollToLastOnFailRunnable(SendMessageTask owner){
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
