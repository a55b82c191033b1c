/*
 * Thread whose only work is to post message 0 to UMDContents.contentsHandler, which positions the
 * chapter list.
 */
package com.tormelin.bookread.umd;

class ContentsLoadThread extends Thread {

	ContentsLoadThread(UMDContents contents) {
		this.contents = contents;
	}

	final UMDContents contents;

	@Override
	public void run() {
		contents.contentsHandler.sendEmptyMessage(0);
	}
}
