package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The chat screen's bottom panel (input, send button and smileys): SmsDetailActivity hides the
 * keyboard on a touch outside it.
 */
public class ResizeLayout extends LinearLayout {

	public ResizeLayout(Context context) {
		super(context);
	}

	/**
	 * A layout file inflates the view through this two-argument constructor.
	 */
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
