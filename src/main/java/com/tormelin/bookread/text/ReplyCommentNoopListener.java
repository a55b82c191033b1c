/*
 * A DialogInterface.OnClickListener whose onClick ignores the click; the activity reference it
 * stores is never read.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ReplyCommentNoopListener implements DialogInterface.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyCommentNoopListener(ReplyCommentActivity ac) {
		this.activity = ac;
	}
	
	   @Override
       public void onClick(DialogInterface dialog, int which) {
           // just noop
       }
   }
