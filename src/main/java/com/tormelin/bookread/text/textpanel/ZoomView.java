package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The magnifier's content: the enlarged text under the finger, drawn inside the magnifier frame
 * (zoom bitmap). With the frame pointing down the text sits in its upper part, else in its lower
 * part.
 */
class ZoomView extends View {
	private Bitmap zoomBitmap;
	private Bitmap contentBitmap;
	private boolean magnifierDown = true;

	ZoomView(Context context) {
		super(context);
	}

	void setZoomBitmap(Bitmap bitmap) {
		zoomBitmap = bitmap;
		invalidate();
	}

	void setContentBitmap(Bitmap bitmap) {
		contentBitmap = bitmap;
		invalidate();
	}

	void setMagnifierDown(boolean down) {
		magnifierDown = down;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a live frame nothing is drawn, not even the content.
		if (zoomBitmap == null || zoomBitmap.isRecycled()) {
			return;
		}
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			float left = (zoomBitmap.getWidth() - contentBitmap.getWidth()) / 2f;
			// The content is centred in one half of the frame. With a 200x300 frame and 100x100
			// content, left is 50 and top is 25 when down, or 175 when up.
			float top = magnifierDown ? (zoomBitmap.getHeight() / 2f - contentBitmap.getHeight()) / 2f
					: zoomBitmap.getHeight() / 2f + (zoomBitmap.getHeight() / 2f - contentBitmap.getHeight()) / 2f;
			// Content taller than the half would start above the frame, so top is held at 0.
			canvas.drawBitmap(contentBitmap, left, Math.max(0f, top), null);
		}
		// The frame is drawn last so it lies over the content.
		canvas.drawBitmap(zoomBitmap, 0, 0, null);
	}
}
