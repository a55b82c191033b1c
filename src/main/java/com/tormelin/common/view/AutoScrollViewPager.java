package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A PagerLayout that turns its pages on its own (startAutoScroll), with a title bar over its
 * foot when its items have titles.
 */
public class AutoScrollViewPager extends PagerLayout {

	/** At the last page, auto scroll stops. */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** At the last page, auto scroll goes on from the first. */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private TextView titleView;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

	public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle, boolean hasTitle) {
		super(context, attrs, defStyle);
		if (hasTitle) {
			titleView = new TextView(context);
			titleView.setSingleLine(true);
			titleView.setTextColor(Color.WHITE);
			// Half-transparent black, so the page shows through behind the title.
			titleView.setBackgroundColor(0x80000000);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			// 6dp of padding, and 12dp at the bottom; e.g. 18 px and 36 px at density 3.
			int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			titleView.setPadding(padding, padding, padding, padding * 2);
			// Index 1 puts the title after the first child, so it is drawn over it. This needs the
			// super constructor to have added a child already.
			addView(titleView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
		}
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setSlideBorderMode(int mode) {
		this.slideBorderMode = mode;
	}

	@Override
	protected void scrollOnce() {
		int count = adapter == null ? 0 : adapter.getCount();
		// In cycle mode at the last page, jump back to the first without animation. With one page
		// or none, the super class decides.
		if (count > 1 && slideBorderMode == SLIDE_BORDER_MODE_CYCLE
				&& viewPager.getCurrentItem() + 1 >= count) {
			viewPager.setCurrentItem(0, false);
		} else {
			super.scrollOnce();
		}
	}
}
