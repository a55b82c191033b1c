package com.tormelin.bookread.text;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlevel.pandreader.R;
import com.tormelin.common.widget.PagedView.PagedView;

/**
 * The reader's menu panel, laid over the top of the page: its pages (the grid of the reader's
 * actions, the colour options) turned by a swipe, and a footer under them.
 */
public class MenuPanel {
	private final LinearLayout view;
	final PagedView pager;
	private final View[] pages;

	MenuPanel(Activity activity, ViewGroup parent, View footer, View... pages) {
		this.pages = pages;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		// Dark grey with alpha 0xE0, that is 224 of 255, so about 88% opaque.
		view.setBackgroundColor(0xE0303030);
		// Starts hidden; show() makes it visible.
		view.setVisibility(View.GONE);
		pager = new PagedView(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return MenuPanel.this.pages.length;
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				// instantiateItem returns the page view itself, so each view is its own key.
				return v == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same page views are added here and removed in destroyItem; a view can have
				// only one parent at a time.
				container.addView(MenuPanel.this.pages[position]);
				return MenuPanel.this.pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		view.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				activity.getResources().getDimensionPixelSize(R.dimen.reader_menu_height)));
		view.addView(footer);
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void show(Activity activity) {
		update(true);
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn));
	}

	public void hide(Activity activity) {
		// Hides at once with no animation, unlike show.
		view.setVisibility(View.GONE);
	}

	/** the distance from the top of the screen: below the status bar where that shows */
	public void setTopMargin(int topMargin) {
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
		// The cast above holds because the constructor added the panel with FrameLayout params;
		// requestLayout applies the margin changed in place.
		view.requestLayout();
	}

	/** the pages show the reader's settings again; with show, the panel shows as well */
	public void update(boolean show) {
		for (View page : pages) {
			// Only list and grid pages are refreshed, and their adapter must be a BaseAdapter or
			// the cast throws.
			if (page instanceof AbsListView) {
				((BaseAdapter) ((AbsListView) page).getAdapter()).notifyDataSetChanged();
			}
		}
		if (show) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
