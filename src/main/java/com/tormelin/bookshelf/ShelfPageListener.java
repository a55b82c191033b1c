/*
 * Keeps the activity in step with its ViewPager. When a page is selected and an indicator exists,
 * the indicator moves to the pager's current item, that index is stored as currentPage, and the
 * search panel is reset. Scroll state changes reach the drag helper only in edit mode with hints
 * shown and a helper present.
 */
package com.tormelin.bookshelf;

import changdu.android.support.v4.view.ViewPager;

class ShelfPageListener implements ViewPager.OnPageChangeListener
{
	final BookShelfActivity activity;
	
	ShelfPageListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		if (activity.pageIndicator != null) {
			activity.pageIndicator.setSelection(
					null, activity.shelfPager.getCurrentItem());
			activity.currentPage = activity.shelfPager
					.getCurrentItem();
			activity.resetSearchPanel();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (!activity.hideHints && activity.editMode
				&& activity.dragHelper != null)
			activity.dragHelper.onPageStateChanged(state);
	}
}
