package com.tormelin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that shows where a horizontally paged view stands: the pager tells it how many pages
 * there are, and the bar keeps the current one.
 */
public abstract class HorizontalScrollBar extends View {

	/** The paged view the bar follows. */
	public interface PageRangeProvider {
		int getViewWidth();

		int getPageCount();
	}

	protected PageRangeProvider rangeProvider;
	protected int position;

	public HorizontalScrollBar(Context context) {
		super(context);
	}

	public HorizontalScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGetViewFlowListener(PageRangeProvider provider) {
		rangeProvider = provider;
		// Redrawn because the page count may differ.
		invalidate();
	}

	protected int getPageCount() {
		// Without a provider the bar has no pages.
		return rangeProvider == null ? 0 : rangeProvider.getPageCount();
	}

	/** Makes the page current. */
	public void setPosition(int position) {
		// Not clamped. Drawing copes with a position outside the pages.
		this.position = position;
		invalidate();
	}
}
