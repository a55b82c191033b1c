/*
 * Gives the horizontal scroll bar the shelf pager's width and the adapter's page count, reporting
 * zero pages while no pager adapter is set.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.widget.HorizontalScrollBar.PageRangeProvider;

class ShelfScrollAdapter implements PageRangeProvider
{
	final BookShelfActivity activity;
	
	ShelfScrollAdapter(BookShelfActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int getViewWidth() {
		return activity.shelfPager.getWidth();
	}

	@Override
	public int getPageCount()
	{
		return activity.pagerAdapter == null ? 0 : activity.pagerAdapter.getPageCount();
	}

}
