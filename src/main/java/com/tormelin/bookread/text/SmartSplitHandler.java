/*
 * A Handler tied to one SmartSplitChapter whose handleMessage takes every message without acting
 * on it.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SmartSplitHandler extends Handler {
	final SmartSplitChapter chapter ;
	SmartSplitHandler(SmartSplitChapter c) {
        chapter = c ;
	}
	  
	@Override
	public void handleMessage(Message msg) {
			
	}
}
