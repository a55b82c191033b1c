package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class FormView extends SuperStyleView {

	public FormView(Context context) {
		super(context);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
