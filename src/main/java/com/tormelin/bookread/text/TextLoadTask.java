/*
 * Runs on ImageLoader's pool to fetch and parse a book list through BookDataLoader.fetchBookList.
 * It posts message 10001 with the result to the owner's handler when the code is "0", or 10002
 * with a null result otherwise.
 */
package com.tormelin.bookread.text;

class TextLoadTask implements Runnable {

	final ImageLoader owner;
	private final String url;
	private final ImageLoader.LoadCallback callback;

	TextLoadTask(ImageLoader owner, String url, ImageLoader.LoadCallback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		LoadResult result = BookDataLoader.fetchBookList(url);
		// A "0" response with no items still counts as success, so callbacks may get null from
		// getItems.
		if (null != result && "0".equals(result.getCode())) {
			owner.sendMessage(owner.obtainMessage(
					10001,
					new ImageLoader.LoadMessage(result, callback)));
		} else {
			owner.sendMessage(owner.obtainMessage(
					10002,
					new ImageLoader.LoadMessage(null, callback)));
		}
	}
}
