package com.tormelin.bookshelf;

import changdu.android.support.v4.view.ViewPager;

class ShelfPageListener implements ViewPager.f
{
	final BookShelfActivity activity;
	
	ShelfPageListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void a(int i) {
		if (activity.pageIndicator != null) {
			activity.pageIndicator.setSelection(
					null, activity.shelfPager.e());
			activity.currentPage = activity.shelfPager
					.e();
			activity.resetSearchPanel();
		}
	}

	@Override
	public void a(int i, float paramFloat, int j) {
		
	}
	
	@Override
	public void b(int paramInt)
	{
		if (!activity.hideHints && activity.editMode
				&& activity.dragHelper != null)
			activity.dragHelper.onPageStateChanged(paramInt);
	}
}
