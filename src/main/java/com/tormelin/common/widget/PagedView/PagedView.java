package com.tormelin.common.widget.PagedView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A row of pages turned by a swipe, that tells its OnPageChangeListener when a swipe starts and
 * ends and which page it came to from which.
 */
public class PagedView extends ViewPager {

	public interface OnPageChangeListener {
		void onScrollStart(PagedView pagedView);

		void onScrollEnd(PagedView pagedView);

		void onPageChanged(PagedView pagedView, int oldPage, int newPage);
	}

	/**
	 * Starts at 0, so the first change reports 0 as the old page.
	 */
	private int page;

	public PagedView(Context context) {
		this(context, null);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// The listener is called without a null check, so a null listener throws at the first page
		// event.
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int old = page;
				// page is updated before the callback, so it already holds the new page.
				page = position;
				listener.onPageChanged(PagedView.this, old, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Settling is ignored. A turn begun by code, not by a finger, reports an end
				// without a start.
				if (state == SCROLL_STATE_DRAGGING) {
					listener.onScrollStart(PagedView.this);
				} else if (state == SCROLL_STATE_IDLE) {
					listener.onScrollEnd(PagedView.this);
				}
			}
		});
	}
}
