package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Two panes: the first child lies under the second, and the second slides right to uncover it
 * (open) or back over it (closed), by a drag or by {@link #openPane()} / {@link #closePane()}.
 */
public class SlidingPaneLayout extends ViewGroup {

	/** Told as the sliding pane moves, opens and closes. */
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelOpened(View panel);

		void onPanelClosed(View panel);
	}

	private static final int DURATION = 250;
	private static final int MIN_FLING_DP = 400;

	/**
	 * This is handled only through ScrollerCompat's static calls.
	 */
	private final Object scroller;
	private final int touchSlop;
	private final float minFlingVelocity;
	private VelocityTracker velocityTracker;

	/** the width of the sliding pane that stays in view when open */
	private int overhangSize;
	private int sliderFadeColor = 0xCCCCCCCC;
	private int coveredFadeColor;
	private Drawable shadow;
	private PanelSlideListener listener;

	/** 0 closed, 1 open */
	private float slideOffset;
	private boolean open;
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastX;

	public SlidingPaneLayout(Context context) {
		this(context, null);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The default overhang is 32 dp, e.g. 64 px at density 2.
		overhangSize = (int) (32 * density);
		// This is in px per second, to match computeCurrentVelocity(1000); 800 px/s at density 2.
		minFlingVelocity = MIN_FLING_DP * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = ScrollerCompat.createScroller(context, new DecelerateInterpolator());
		setWillNotDraw(false);
	}

	public void setOverhangSize(int size) {
		overhangSize = size;
		requestLayout();
	}

	public void setSliderFadeColor(int color) {
		sliderFadeColor = color;
	}

	public void setCoveredFadeColor(int color) {
		coveredFadeColor = color;
	}

	public void setShadowResource(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean openPane() {
		return smoothSlideTo(1f);
	}

	public boolean closePane() {
		return smoothSlideTo(0f);
	}

	/** @return whether a drag may start with this touch */
	protected boolean canSlide(MotionEvent ev) {
		return getChildCount() >= 2;
	}

	private View slideable() {
		return getChildCount() >= 2 ? getChildAt(1) : null;
	}

	private int slideRange() {
		// This is the inner width less the overhang, never negative. E.g. width 1080, no padding,
		// overhang 64 gives 1016.
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - overhangSize);
	}

	private boolean smoothSlideTo(float offset) {
		// With no second child, or before the first layout, the offset jumps at once and
		// open/closed listeners fire now.
		if (slideable() == null || getWidth() == 0) {
			setOffset(offset);
			dispatchEnd();
			return true;
		}
		// The scroll runs in pixels; computeScroll turns currX back into an offset.
		int from = (int) (slideOffset * slideRange());
		int to = (int) (offset * slideRange());
		ScrollerCompat.abortAnimation(scroller);
		ScrollerCompat.startScrollTimed(scroller, from, 0, to - from, 0, DURATION);
		postInvalidateOnAnimation();
		return true;
	}

	@Override
	public void computeScroll() {
		if (ScrollerCompat.computeScrollOffset(scroller)) {
			int range = slideRange();
			// A zero range maps to offset 0 to avoid dividing by zero.
			setOffset(range == 0 ? 0 : ScrollerCompat.getCurrX(scroller) / (float) range);
			if (ScrollerCompat.isFinished(scroller)) {
				dispatchEnd();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void setOffset(float offset) {
		// Every offset change re-lays out, because onLayout places the slider from slideOffset.
		slideOffset = Math.max(0f, Math.min(1f, offset));
		requestLayout();
		invalidate();
		if (listener != null && slideable() != null) {
			listener.onPanelSlide(slideable(), slideOffset);
		}
	}

	private void dispatchEnd() {
		// Open and closed flip only at exactly 1 or 0. Stopping in between fires nothing.
		boolean nowOpen = slideOffset >= 1f;
		boolean nowClosed = slideOffset <= 0f;
		if (nowOpen && !open) {
			open = true;
			if (listener != null) {
				listener.onPanelOpened(slideable());
			}
		} else if (nowClosed && open) {
			open = false;
			if (listener != null) {
				listener.onPanelClosed(slideable());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// the covered pane is as wide as it is ever uncovered
				int w = i == 0 ? MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()
						- overhangSize), MeasureSpec.EXACTLY) : childWidth;
				child.measure(w, childHeight);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only the second child moves. E.g. offset 0.5 with range 1016 puts it 508 px right of
			// the padding.
			int x = i == 1 ? left + (int) (slideOffset * slideRange()) : left;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The covered pane is darkest when closed and the slider darkest when open. The shadow
		// sits just left of the slider's edge.
		if (child == getChildAt(0) && slideOffset < 1f) {
			fade(canvas, child, coveredFadeColor, 1f - slideOffset);
		} else if (child == slideable()) {
			if (slideOffset > 0f) {
				fade(canvas, child, sliderFadeColor, slideOffset);
			}
			if (shadow != null) {
				int w = shadow.getIntrinsicWidth();
				shadow.setBounds(child.getLeft() - w, child.getTop(), child.getLeft(), child.getBottom());
				shadow.draw(canvas);
			}
		}
		return result;
	}

	private static void fade(Canvas canvas, View child, int color, float amount) {
		// The color's alpha is scaled by amount and its RGB kept, e.g. alpha 204 at 0.5 gives 102.
		int alpha = (int) (Color.alpha(color) * amount);
		if (alpha > 0) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor((alpha << 24) | (color & 0xffffff));
			canvas.restore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// a tap on the uncovered part of an open pane closes it
			return open && slideable() != null && ev.getX() >= slideable().getLeft();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canSlide(ev)
					&& (dx > 0 ? slideOffset < 1f : slideOffset > 0f)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// Returning true for DOWN keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canSlide(ev)) {
				dragging = true;
			}
			if (dragging && slideRange() > 0) {
				ScrollerCompat.abortAnimation(scroller);
				// This moves by the change since the last event as a share of the range, e.g. 100
				// px over 1000 adds 0.1.
				setOffset(slideOffset + (ev.getX() - lastX) / slideRange());
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				// A fast enough fling decides by its direction. Otherwise the pane settles at the
				// nearer end.
				if (Math.abs(vx) > minFlingVelocity) {
					smoothSlideTo(vx > 0 ? 1f : 0f);
				} else {
					smoothSlideTo(slideOffset > 0.5f ? 1f : 0f);
				}
			} else if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				closePane();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
