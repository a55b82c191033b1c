/*
 * Defers messages while a page animation runs, and applies chapter-offset jumps once the animation
 * has stopped.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class PageOffsetHandler extends Handler {
	final TextViewerActivity activity;
	PageOffsetHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

    @Override
	public void handleMessage(Message msg)
	{
	    if(activity.readerView != null && activity.readerView.isPageAnimating())
	    {
	    	try {
		    	// While animating, a copy of the message is requeued with a 500 ms delay; removing it first
		    	// keeps only one pending copy.
		    	removeMessages(msg.what);
		    	sendMessageDelayed(Message.obtain(msg), 500);
			} catch (Exception e) {
				Logger.e(e);
			}
	    }
        else if (msg.what == 100014 && msg.obj != null && msg.obj instanceof ChapterPosition)
        {
        	try {
        		ChapterPosition cp = (ChapterPosition)msg.obj;
        		if (cp != null) {
	        		long offset = cp.offset;
	        		activity.readerView.setOffset(offset, 0, false, true);
	        		activity.onJumpFinished();
        		}
			} catch (Exception e) {
				Logger.e(e);
			}
        }
		else {
			// Every other message, with no animation running, falls through to the default
			// Handler.
			super.handleMessage(msg);
		}
	}
}
