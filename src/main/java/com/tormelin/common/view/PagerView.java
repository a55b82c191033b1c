/*
 * A lazy view pager that, once a single-touch listener is set, takes every touch from its
 * children. It reports down, up, cancel and short taps to that listener while still passing each
 * event on to normal paging. Without a listener it behaves like its base pager.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import changdu.android.support.v4.view.LazyViewPager;

public class PagerView extends LazyViewPager
{
	PagerView.OnSingleTouchListener touchListener;

	public PagerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PagerView(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning true routes the whole gesture to onTouchEvent below, so child views receive no
		// touches while a listener is set.
		if (touchListener != null)
			return true;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		if (touchListener != null)
		{
			// The current point is updated on every event, so on the up event it holds the release
			// position that is compared with the down point.
			this.currentPoint.x = ev.getX();
			this.currentPoint.y = ev.getY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				this.downPoint.x = ev.getX();
				this.downPoint.y = ev.getY();
				touchListener.onDown(ev);
			}

			if (ev.getAction() == MotionEvent.ACTION_CANCEL)
				touchListener.onCancel();

			if (ev.getAction() == MotionEvent.ACTION_UP)
			{		
				touchListener.onUp();
				// 移动距离小于该值时视为单击
				int figure = 15;
				// Movement must stay under 15 pixels on both axes. A down at (100, 200) and an up
				// at (110, 205) counts as a tap; an up at (120, 200) does not.
				if (Math.abs(this.downPoint.x - this.currentPoint.x) < figure
						&& Math.abs(this.downPoint.y - this.currentPoint.y) < figure)
				{
					touchListener.onSingleTap(getCurrentItem(), ev);
					// The up event is still passed to the base pager so any drag it began is ended.
					return super.onTouchEvent(ev);
				} 
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener l)
	{
		this.touchListener = l;
	}

	public interface OnSingleTouchListener
	{
		/**
		 * 触摸被取消
		 */

		abstract void onCancel();

		/**
		 * 短暂点击
		 * 
		 * @param pagerIndex
		 *            当前页索引
		 * @param event
		 *            MotionEvent
		 */
		abstract void onSingleTap(int pagerIndex, MotionEvent event);

		abstract void onDown(MotionEvent event);

		abstract void onUp();
	}
}
