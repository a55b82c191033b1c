package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The one-pixel window that OutKeepService keeps on the screen: a plain colour. */
class OutKeepLayer extends View {

	OutKeepLayer(Context context) {
		super(context);
	}

	/** the colour, each part from 0 to 255 */
	void setColor(int alpha, int red, int green, int blue) {
		// Alpha 0 is fully transparent; values are not clamped, so values above 255 spill into the
		// next channel.
		setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
