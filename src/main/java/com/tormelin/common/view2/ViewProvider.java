package com.tormelin.common.view2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Supplies a view built for a given context; the background drawable may be set separately from
 * creation.
 */
public interface ViewProvider {
	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public View createView(Context context);

	/**
	 * 
	 * @param background
	 *            背景色
	 */
	public void setBackground(Drawable background);
}
