/*
 * Handles the message that ContentsLoadThread posts. It maps the totalOffset and offset extras of
 * the activity's launch intent to a chapter index and moves the list there.
 */
package com.tormelin.bookread.umd;

import android.os.Handler;
import android.os.Message;

class ContentsHandler extends Handler {

	ContentsHandler(UMDContents contents) {
		this.contents = contents;
	}

	final UMDContents contents;

	@Override
	public void handleMessage(Message msg) {
		int offset = UMDContents.findChapterIndex(contents.getIntent().getLongExtra("totalOffset", 0),
				contents.getIntent().getIntExtra("offset", 0));
		contents.applyPosition(offset);
	}
}
