/*
 * On a long press, copies a message's text to the clipboard and shows a short confirmation toast.
 * It returns true so the event is consumed.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.zone.personal.MessageMetaData;
import com.fenlevel.pandreader.R;

class MessageLongClickListener implements View.OnLongClickListener {
	
	final SmsDetailActivity activity;
	
	MessageLongClickListener(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		Object tag = v.getTag();
		
		// If the view's tag holds a message entry, that entry becomes the activity's
		// selectedEntry. Otherwise the previously selected entry is the one copied.
		if(tag != null && tag instanceof MessageMetaData.Entry){
			this.activity.selectedEntry = (MessageMetaData.Entry)tag;
		}
		
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(this.activity.selectedEntry.msg);
		Toast.makeText(activity, this.activity.getResources().getString(R.string.hint_copied_to_clipboard), Toast.LENGTH_SHORT).show();
		return true;
	}

}
