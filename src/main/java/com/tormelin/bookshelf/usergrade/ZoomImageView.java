package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The enlarged avatar of UserHeadActivity, centred and shrunk to fit when it is larger than the
 * screen. It takes no touches, so a touch reaches the activity, which closes.
 */
public class ZoomImageView extends ImageView {

	/**
	 * CENTER_INSIDE only shrinks. An image smaller than the view keeps its size and is centred.
	 */
	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	/**
	 * This is set after super, so it overrides any scale type the layout gives.
	 */
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_INSIDE);
	}
}
