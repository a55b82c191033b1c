/*
 * Stacks a PagerView filling the frame with a PagerIndicator laid out across the bottom, and wires
 * the two together through PagerLayoutPageListener and PagerLayoutRangeProvider. Both are given
 * this layout and read its package-private fields. Auto-scroll is a Runnable posted to the view's
 * message queue that turns one page and posts itself again every interval milliseconds.
 * startAutoScroll, pauseScroll, resumeScroll and stopAutoScroll decide whether it stays queued.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import changdu.android.support.v4.view.LoopPagerAdapter;
import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

/**
 * A horizontal pager of views with a row of page dots at its foot. It reports the selected page
 * to its OnPagerChangedListener and can turn the pages on its own every interval.
 */
public class PagerLayout extends FrameLayout {

	public enum IndicatorMode {
		NORMAL, ADVANCED
	}

	public interface OnPagerChangedListener {
		void onPagerChanged(int page);
	}

	/**
	 * Package-private so the page listener and range provider built in the constructor can read
	 * and set them.
	 */
	PagerView viewPager;
	View indicatorView;
	IndicatorMode indicatorMode = IndicatorMode.NORMAL;
	PagerAdapter adapter;
	int currentPosition;
	OnPagerChangedListener pageSelectedListener;

	/**
	 * Milliseconds between automatic page turns, and also the delay before the first one.
	 */
	private long interval = 3000L;
	private boolean autoScroll;
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Posts itself again even when scrollOnce did not move. On the last page it keeps
			// waking every interval until it is stopped.
			postDelayed(this, interval);
		}
	};

	public PagerLayout(Context context) {
		this(context, null, 0);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewPager = new PagerView(context);
		viewPager.setOnPageChangeListener(new PagerLayoutPageListener(this));
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorView = new PagerIndicator(context, new PagerLayoutRangeProvider(this));
		addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		// A new adapter can move the pager's current item, so the stored position is read back
		// from it.
		currentPosition = viewPager.getCurrentItem();
		// The page count may have changed, so the dots are measured and drawn again.
		indicatorView.requestLayout();
		indicatorView.invalidate();
	}

	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Pages the dots stand for: the real items of a repeating adapter. */
	public int getPageCount() {
		// A looping adapter's getCount covers its repeated pages; the dots stand only for the real
		// ones.
		if (adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealCount();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setOnPagerChangedListener(OnPagerChangedListener listener) {
		this.pageSelectedListener = listener;
	}

	public void setOnSingleTouchListener(PagerView.OnSingleTouchListener listener) {
		viewPager.setOnSingleTouchListener(listener);
	}

	/** With damping the pager bounces at its first and last page; without, it stops dead. */
	public void setDampingSupport(boolean support) {
		// OVER_SCROLL_IF_CONTENT_SCROLLS shows the edge effect only when there is more than one
		// page to scroll.
		viewPager.setOverScrollMode(support ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first makes a repeated start restart the delay instead of queueing a second
		// loop.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(scrollTask);
	}

	/** Holds the turning of the pages while something else acts; resumeScroll goes on. */
	public void pauseScroll() {
		// Leaves autoScroll set, so resumeScroll knows to start the loop again.
		removeCallbacks(scrollTask);
	}

	public void resumeScroll() {
		// Does nothing when auto-scroll was never started or was stopped.
		if (autoScroll) {
			removeCallbacks(scrollTask);
			postDelayed(scrollTask, interval);
		}
	}

	/** Turns to the next page. */
	protected void scrollOnce() {
		// Uses the adapter's full count, not getPageCount, so a looping adapter goes on through
		// its repeated pages.
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 1) {
			int next = viewPager.getCurrentItem() + 1;
			// No wrap-around: with count 3 on item 2, next is 3 and the pager stays on the last
			// page.
			if (next < count) {
				viewPager.setCurrentItem(next, true);
			}
		}
	}

	public void release() {
		// Stops the loop and drops the listeners, so queued callbacks and held listeners end when
		// the view is no longer used.
		stopAutoScroll();
		pageSelectedListener = null;
		viewPager.setOnSingleTouchListener(null);
	}
}
