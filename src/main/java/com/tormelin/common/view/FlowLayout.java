package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full; a child
 * whose layout params are {@code isFilled} takes a whole row.
 */
public class FlowLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/** the child takes a whole row */
		public boolean isFilled;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}
	}

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(new ViewGroup.MarginLayoutParams(getContext(), attrs));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int available = width - getPaddingLeft() - getPaddingRight();
		int height = place(available, false);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** Measures (or lays out) the children in rows of the width. @return the rows' height */
	private int place(int available, boolean layout) {
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int hMargins = lp.leftMargin + lp.rightMargin;
			if (!layout) {
				int childWidthSpec = lp.isFilled
						? MeasureSpec.makeMeasureSpec(Math.max(0, available - hMargins), MeasureSpec.EXACTLY)
						: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), hMargins, lp.width);
				child.measure(childWidthSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						lp.topMargin + lp.bottomMargin, lp.height));
			}
			int w = child.getMeasuredWidth() + hMargins;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && (lp.isFilled || x + w > available)) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + lp.leftMargin;
				int top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			if (lp.isFilled) {
				x = available;
			}
		}
		return y + rowHeight;
	}
}
