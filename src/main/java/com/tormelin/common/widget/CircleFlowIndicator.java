package com.tormelin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, centred; the current page's dot is filled.
 */
public class CircleFlowIndicator extends HorizontalScrollBar {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp; at density 2 that is 6px.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x80FFFFFF);
	}

	/** Makes the page at the index current; the view argument is the indicator itself. */
	public void setSelection(View view, int index) {
		setPosition(index);
	}

	/**
	 * Same as setSelection.
	 */
	public void selectIndex(View view, int index) {
		setPosition(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is two radii plus one, plus padding. A radius of 6 gives 13.
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius) + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No provider gives 0 pages. One page draws nothing.
		int count = getPageCount();
		if (count <= 1) {
			return;
		}
		float gap = 4 * radius;
		float total = (count - 1) * gap;
		// Centres the row. Width 300 with 4 dots 24 apart gives x = 114.
		float x = (getWidth() - total) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// Position is compared as it stands. Out of range, no dot is filled.
			canvas.drawCircle(x + i * gap, y, radius, i == position ? activePaint : inactivePaint);
		}
	}
}
