/*
 * ImageSpan that draws a smiley in place of its bracketed code.
 */
package com.tormelin.chat.smiley;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SmileySpan extends ImageSpan {

	public SmileySpan(Drawable b, String source, int verticalAlignment) {
		super(b, source, verticalAlignment);
	}
	
}
