/*
 * Drawable wrapper that forwards drawing, alpha, color filter and opacity to a wrapped Drawable.
 * It also keeps a separate visible flag that the forwarding methods do not consult; callers read
 * the flag and the delegate through the getters.
 */
package com.tormelin.bookshelf;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class DelegatingDrawable extends Drawable {

	private final Drawable delegate;
	private boolean visible = true;

	public DelegatingDrawable(Drawable delegate) {
		this.delegate = delegate;
	}

	public void draw(Canvas canvas) {
		delegate.draw(canvas);
	}

	public void setAlpha(int alpha) {
		delegate.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter cf) {
		delegate.setColorFilter(cf);
	}

	public int getOpacity() {
		return delegate.getOpacity();
	}

	public boolean isVisibleFlag() {
		return visible;
	}

	public void setVisibleFlag(boolean visible) {
		this.visible = visible;
	}

	public Drawable getDelegate() {
		return delegate;
	}
}
