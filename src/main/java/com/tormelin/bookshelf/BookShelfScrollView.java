/*
 * Vertical scroll container for the shelf that rests at one of two offsets: scrollDistance for the
 * normal view and searchDistance for the revealed search area. onInterceptTouchEvent records where
 * a touch went down, and on release onTouchEvent uses that point to choose the offset, so both
 * must see the same gesture. Both stop acting while touch is disabled, and interception also stops
 * while the edit window shows. scrollTo turns any other target y into the normal offset.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class BookShelfScrollView extends ScrollView {
	private float touchDownY;
	/**
	 * 50dp in pixels. On release, a downward drag longer than this reveals the search offset.
	 */
	public static final int SNAP_DISTANCE = AppHelper.dipToPxInt(50);
	private BookShelfTableLayout.ShowTopListener showTopListener;
	int offset = 0;
	private boolean editWindowShow = false;

	int scrollDistance = AppHelper
			.getDimensionPx(R.dimen.shelf_scroll_distance);
	private int searchDistance = AppHelper
			.getDimensionPx(R.dimen.shelf_search_distance);
	private boolean scrollEnabled = true;

	public BookShelfScrollView(Context context) {
		super(context);
	}

	public BookShelfScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		post(new ScrollPanelRunnable(this));
	}

	public BookShelfScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void disableTouch() {
		scrollEnabled = false;
	}

	public void enableTouch() {
		scrollEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean rst = false;
		if (!editWindowShow && scrollEnabled) {
			float y = e.getY();
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownY = y;
				break;

			default:
				break;
			}

			rst = super.onInterceptTouchEvent(e);
		}
		return rst;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean rst = false;
		if (scrollEnabled) {
			float y = e.getY();
			switch (e.getAction()) {
			// Release is handled here without calling super, so no ScrollView fling follows, and
			// false is returned.
			case MotionEvent.ACTION_UP:
				// Example: down at y 100 and up at y 300, with SNAP_DISTANCE 150, is a 200-pixel
				// downward drag, so the search offset is shown. An upward or shorter drag returns
				// to scrollDistance, first asking the listener to show the top when it is not
				// already shown.
				if (touchDownY < y && Math.abs(y - touchDownY) > SNAP_DISTANCE) {
					scrollTo(0, searchDistance);
				} else {
					if (showTopListener == null
							|| !showTopListener.isTopShown()) {
						if (showTopListener != null) {
							showTopListener.showTop();
						}
						scrollTo(0, scrollDistance);
					}

				}

				break;

			default:
				rst = super.onTouchEvent(e);
				break;
			}

		}

		return rst;

	}

	@Override
	public void scrollTo(int pos1, int pos2) {
		// Only the two dimension resource values pass through. Any other y, including custom
		// values from setScrollDistance or setSearchDistance, is replaced by the
		// shelf_scroll_distance dimension.
		if (pos2 != AppHelper.getDimensionPx(R.dimen.shelf_scroll_distance)
				&& pos2 != AppHelper
						.getDimensionPx(R.dimen.shelf_search_distance)) {
			super.scrollTo(pos1,
					AppHelper.getDimensionPx(R.dimen.shelf_scroll_distance));
		} else {
			super.scrollTo(pos1, pos2);
		}
	}

	/**
	 * Trackball and key events are consumed and ignored, so neither can scroll the shelf.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	final void scrollToDefault(Object scrollData) {
		this.scrollTo(0, scrollDistance);
	}

	public void setEditWindowShow(boolean editWindowShow) {
		this.editWindowShow = editWindowShow;
	}

	public void setShowTopListener(BookShelfTableLayout.ShowTopListener showTopListener) {
		this.showTopListener = showTopListener;
	}

	public void setScrollDistance(int scrollDistance){
		this.scrollDistance =scrollDistance;
	}

	public void setSearchDistance(int searchDistance){
		this.searchDistance =searchDistance;
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	Handler handler = new ScrollSettleHandler(this);
}
