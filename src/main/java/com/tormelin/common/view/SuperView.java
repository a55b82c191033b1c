/*
 * A plain View whose shorter constructors chain into the three-argument one, passing null
 * attributes and a zero default style.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SuperView extends View 
{

	public SuperView(Context context) {
		this(context, null);
	}
	
	public SuperView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
