/*
 * List-mode cover view that clears the selected flag before each draw, so the parent's onDraw
 * never adds the selection mask or the selected badge.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BookShelfListImageView extends BookShelfImageView {
	public BookShelfListImageView(Context context) {
		super(context);
	}

	public BookShelfListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfListImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setSelected(false);
		super.onDraw(canvas);
	}
}
