/*
 * Stamps a smiley with the current time, saves it through the book database and reloads the user's
 * smileys only if the save succeeds.
 */
package com.tormelin.chat.smiley;

import com.tormelin.database.BookDatabase;

class FrequentSmileyRecordTask implements Runnable {

	private final SmileyInfo item;

	FrequentSmileyRecordTask(SmileyInfo smileyInfo) {

		this.item = smileyInfo;
	}

	@Override
	public void run() {

		item.timestamp = System.currentTimeMillis();
		boolean result = BookDatabase.getInstance().saveSmiley(item, 24);
		if (result) {
			// 刷新表情
			Smileyhelper.getInstance().reloadUserSmileys();
		}
	}

}
