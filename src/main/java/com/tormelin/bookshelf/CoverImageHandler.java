/*
 * Main-thread Handler that applies a finished cover load to its ImageView. It takes an
 * ImageLoadRequest from msg.obj and checks that the view's ShelfItemTag still refers to the same
 * item path. It then either reloads a folder cover or sets the cached bitmap for a book.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class CoverImageHandler extends Handler {

	final BookShelfActivity activity;

	CoverImageHandler(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null && (msg.obj instanceof ImageLoadRequest)) {
			ImageLoadRequest request = (ImageLoadRequest) msg.obj;
			ImageView image = request.getImage();
			// Requests handled here must carry a BookShelfImageView whose tag is a ShelfItemTag.
			ShelfItemTag tag = (ShelfItemTag) (((BookShelfImageView) image).getTag());
			// The view may have been recycled for another item meanwhile.
			if (!tag.getItem().path.equals(request.getItem().path)) {
				return;
			}
			if (request.getItem().isFolder()) {
				((BookShelfImageView) image).loadCover(true);
				image.invalidate();
			} else {
				// A missing cached bitmap leaves the view as it was, including its text overlay.
				Bitmap bitmap = CoverCache.getInstance().getCachedBitmap(request.getItem(), true);
				if (bitmap != null) {
					if (image instanceof BookShelfImageView)
						((BookShelfImageView) image).setTextShow(false);

					image.setImageBitmap(bitmap);
					image.invalidate();
				}
			}
		}
	}
}
