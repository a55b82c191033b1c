/*
 * Supplies the smiley pager's pages for SmileyView's current tab, taking that tab's page count and
 * column count from per-tab arrays. Each page is a freshly inflated grid whose SmileyAdapter shows
 * one page of the tab. Because getItemPosition reports POSITION_NONE, notifyDataSetChanged
 * rebuilds every page, and that is how a change of currentTab reaches the pager.
 */
package com.tormelin.chat.smiley;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.PagerAdapter;

import com.fenlevel.pandreader.R;

class SmileyPagerAdapter extends PagerAdapter {

	SmileyPagerAdapter(SmileyView smileyView) {
		super();

		this.smileyView = smileyView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page object is the inflated wrapper that instantiateItem returns, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {

		// currentTab indexes pageCounts directly, so it must be a valid index into that array.
		return smileyView.pageCounts[this.smileyView.currentTab];
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager destroy and recreate all pages on every data change
		// instead of keeping existing ones.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout gridViewWrap = (LinearLayout) smileyView.inflater.inflate(R.layout.smiley_grid, null);
		GridView gridView = (GridView) gridViewWrap.findViewById(R.id.gridview);
		gridView.setNumColumns(this.smileyView.columnCounts[this.smileyView.currentTab]);
		SmileyAdapter adapter = new SmileyAdapter(smileyView.context, this.smileyView.currentTab);
		adapter.setCurrentPage(position);
		gridView.setAdapter(adapter);
		// All pages share the single click listener held by SmileyView.
		gridView.setOnItemClickListener(this.smileyView.itemClickListener);
		container.addView(gridViewWrap);
		return gridViewWrap;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {

		// Returning null means the pager saves no adapter state.
		return null;
	}

	final SmileyView smileyView;
}
