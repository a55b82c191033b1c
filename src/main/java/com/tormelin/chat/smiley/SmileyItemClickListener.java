/*
 * Handles taps in a smiley grid and inserts the chosen smiley into the view's edit text. A bundled
 * drawable is used when one is found, otherwise a downloaded image file. Each use is then recorded
 * on a background thread.
 */
package com.tormelin.chat.smiley;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {

	SmileyItemClickListener(SmileyView smileyView) {

		this.smileyView = smileyView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		SmileyInfo smiley = (SmileyInfo) ((SmileyAdapter) parent.getAdapter()).getItem(position);
		// 判断表情是否上锁
		if (smileyView.clearPasteText(smiley)) {
			return;
		}
		int resId;
		ApplicationInfo appInfo = this.smileyView.context.getApplicationInfo();
		// getIdentifier returns 0 when the app package has no drawable named imageName. That case
		// falls through to the file-path branch, and if filePath is also empty the tap does
		// nothing.
		resId = this.smileyView.context.getResources().getIdentifier(smiley.imageName, "drawable", appInfo.packageName);
		if (resId != 0) {
			Smileyhelper.getInstance().insertSmileyWithDrawable(smiley, resId, smileyView.editText);
			if (!TextUtils.isEmpty(smiley.code)) {
				// Drawable smileys are recorded by RecentSmileyRecordTask and file smileys by
				// FrequentSmileyRecordTask. Both need a non-empty code.
				new Thread(new RecentSmileyRecordTask(smiley)).start();
			}
		} else if (!TextUtils.isEmpty(smiley.filePath)) {
			Smileyhelper.getInstance().insertSmiley(smiley, smileyView.editText);
			if (!TextUtils.isEmpty(smiley.code)) {
				new Thread(new FrequentSmileyRecordTask(smiley)).start();
			}
		}
	}

	final SmileyView smileyView;
}
