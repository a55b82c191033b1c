/*
 * Builds a row of tabs from a ViewPager's TabPagerAdapter and ties the two together. Binding a
 * pager installs a page-change listener on it and then rebuilds the tabs. A rebuild reads one
 * TabItem per real adapter position, applies a fixed style, attaches a tab-change listener and
 * selects the stored last tab index. Both listeners are created with a reference back to this
 * indicator.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

public class PagerTabIndicator extends TabGroup implements ViewPagerBinder {	
	
	/**
	 * Holds the listener passed to setOnPageChangeListener; within this class it is only stored
	 * and is never registered on the pager.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;
	
	private ViewPager.OnPageChangeListener pageListener = new PagerTabPageListener(this);
	
	private OnTabChangeListener tabChangeListener = new PagerTabTabListener(this);
	
	/**
	 * Tab selected at the end of each rebuild. Set it before binding or rebuilding, because a
	 * later change has no effect until the next rebuild.
	 */
	private int lastTabIndex;
	
	public PagerTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PagerTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerTabIndicator(Context context) {
		super(context);
	}

	public void setLastTabIndex(int lastTabIndex) {
		this.lastTabIndex = lastTabIndex;	
	}

	ViewPager pager;

	@Override
	public void setViewPager(ViewPager pager) {
		// The pager is stored even when its adapter is not a TabPagerAdapter; in that case no
		// listener is installed and no tabs are built.
		this.pager = pager;

		if (pager != null) {
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter instanceof TabPagerAdapter) {
				pager.setOnPageChangeListener(pageListener);

				updateThumbWidth();
			}
		}
	}

	@Override
	public void updateThumbWidth() {
		if (pager != null) {
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter instanceof TabPagerAdapter) {				
				TabPagerAdapter tabAdapter = (TabPagerAdapter) adapter;
				// With a real count of zero nothing below runs, so any previously built tabs and
				// listener stay in place.
				int count = tabAdapter.getRealCount();

				if (count > 0) {
					List<TabItem> tabList = new ArrayList<TabItem>(count);
						
					for (int i = 0; i < count; i++) {
						tabList.add(tabAdapter.getTabInfo(i));
					}
					super.setTabs(tabList.toArray(new TabItem[count]));
					super.setTabDividerResource(R.drawable.title_center_separator,2);
					super.setTabTextSize(19);
					super.setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);
					super.setTabBackgroundResource(R.drawable.title_selector);
					super.setTabParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);					
					super.setOnTabChangeListener(tabChangeListener);		
					super.setSelectedTabIndex(lastTabIndex, false);
				}
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Tab item that also carries a position and a text label, both set by its owner.
	 */
	public static class IndexedTab extends TabItem{
	
		public IndexedTab(CharSequence title) {
			super(title);			
		}

		public IndexedTab(CharSequence title, int drawableRes) {
			super(title, drawableRes);			
		}

		public IndexedTab(CharSequence title, int drawableRes, TabLayoutParams params) {
			super(title, drawableRes, params);			
		}

		public int getIndex() {
			return index;
		}
	
		public void setIndex(int index) {
			this.index = index;
		}
	
		public void setLabel(String label) {
			this.label = label;
		}
	
		public String getLabel() {
			return label;
		}
	
		private int index;
	
		private String label;
	}
}
