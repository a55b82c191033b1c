/*
 * Dialog button listener that dismisses the dialog and hides the keyboard from the activity's main
 * view. After 200 ms it sends message 2 to closeHandler, the code ReplyCommentFinishHandler
 * answers with finish().
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.helper.AppHelper;

class ReplyCommentDismissListener implements DialogInterface.OnClickListener {
	final ReplyCommentActivity activity ;
	ReplyCommentDismissListener(ReplyCommentActivity ac) {
		this.activity = ac ;
	}
	   @Override
       public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
           AppHelper.hideSoftInput(activity.mainView);
           activity.closeHandler.sendEmptyMessageDelayed(2, 200);
       }
   }
