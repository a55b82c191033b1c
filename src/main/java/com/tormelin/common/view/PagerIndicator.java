package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tormelin.common.widget.PageRangeHelper;

/**
 * A row of dots under a PagerLayout, one a page; the current page's dot is filled. One page or
 * none draws nothing.
 */
public class PagerIndicator extends View {

	private final PageRangeHelper rangeHelper = new PageRangeHelper();
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int index;

	public PagerIndicator(Context context, PageRangeHelper.PageRangeProvider provider) {
		super(context);
		rangeHelper.setProvider(provider);
		// The radius is 3dp; at density 2 that is 6px.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFF8A00);
		inactivePaint.setColor(0xFFBBBBBB);
	}

	public void setIndex(int index) {
		this.index = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is four radii plus one, plus padding. A radius of 6 gives 25.
		int height = getPaddingTop() + getPaddingBottom() + (int) (4 * radius) + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = rangeHelper.getCount();
		if (count <= 1) {
			return;
		}
		// Pager index less the start index gives the dot. Outside the range, no dot is filled.
		int current = index - rangeHelper.getStartIndex();
		float gap = 4 * radius;
		// Centres the row. Width 300, 4 dots and a gap of 24 give x = (300 - 72) / 2 = 114.
		float x = (getWidth() - (count - 1) * gap) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * gap, y, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
