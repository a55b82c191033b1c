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
<<<<<<< HEAD
import android.view.animation.DecelerateInterpolator;

/**
 * Two panes: the first child lies under the second, and the second slides right to uncover it
 * (open) or back over it (closed), by a drag or by {@link #openPane()} / {@link #closePane()}.
 */
public class SlidingPaneLayout extends ViewGroup {

	/** Told as the sliding pane moves, opens and closes. */
=======
import android.widget.Scroller;

/**
 * Two children: the first is the pane on the left (the menu), the second the panel that slides
 * right over it to open the pane, leaving overhangSize pixels of the panel on screen.
 */
public class SlidingPaneLayout extends ViewGroup {

>>>>>>> main
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelOpened(View panel);

		void onPanelClosed(View panel);
	}

<<<<<<< HEAD
	private static final int DURATION = 250;
	private static final int MIN_FLING_DP = 400;

	private final Object scroller;
	private final int touchSlop;
	private final float minFlingVelocity;
	private VelocityTracker velocityTracker;

	/** the width of the sliding pane that stays in view when open */
	protected int overhangSize;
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
=======
	private static final int DEFAULT_OVERHANG_DP = 32;
	private static final int SHADOW_WIDTH_DP = 8;

	private int overhangSize;
	private int shadowWidth;
	private int sliderFadeColor = 0xCCCCCCCC;
	private int coveredFadeColor;
	private Drawable shadowDrawable;
	private PanelSlideListener panelSlideListener;

	private float slideOffset;
	private boolean open;
	private boolean settling;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;
>>>>>>> main

	public SlidingPaneLayout(Context context) {
		this(context, null);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
<<<<<<< HEAD
		overhangSize = (int) (32 * density);
		minFlingVelocity = MIN_FLING_DP * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = ScrollerCompat.createScroller(context, new DecelerateInterpolator());
		setWillNotDraw(false);
	}

=======
		overhangSize = (int) (DEFAULT_OVERHANG_DP * density + 0.5f);
		shadowWidth = (int) (SHADOW_WIDTH_DP * density + 0.5f);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	public void setOverhangSize(int size) {
		overhangSize = size;
		requestLayout();
	}

>>>>>>> main
	public void setSliderFadeColor(int color) {
		sliderFadeColor = color;
	}

	public void setCoveredFadeColor(int color) {
		coveredFadeColor = color;
	}

	public void setShadowResource(int resId) {
<<<<<<< HEAD
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
=======
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
>>>>>>> main
	}

	public boolean isOpen() {
		return open;
	}

	public boolean openPane() {
<<<<<<< HEAD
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
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - overhangSize);
	}

	private boolean smoothSlideTo(float offset) {
		if (slideable() == null || getWidth() == 0) {
			setOffset(offset);
			dispatchEnd();
			return true;
		}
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
			setOffset(range == 0 ? 0 : ScrollerCompat.getCurrX(scroller) / (float) range);
			if (ScrollerCompat.isFinished(scroller)) {
				dispatchEnd();
			} else {
				postInvalidateOnAnimation();
=======
		slideTo(1f);
		return true;
	}

	public boolean closePane() {
		slideTo(0f);
		return true;
	}

	/** Whether a drag may start or go on from this event; subclasses narrow it. */
	protected boolean canSlide(MotionEvent ev) {
		return true;
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getSlideRange() {
		return Math.max(0, getWidth() - overhangSize);
	}

	private void slideTo(float target) {
		open = target > 0.5f;
		View panel = getPanel();
		int range = getSlideRange();
		if (panel == null || range == 0) {
			slideOffset = target;
			requestLayout();
			dispatchSettled();
			return;
		}
		int startX = panel.getLeft();
		scroller.startScroll(startX, 0, (int) (target * range) - startX, 0, 250);
		settling = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!settling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			setPanelLeft(scroller.getCurrX());
			postInvalidate();
		} else {
			settling = false;
			setPanelLeft(open ? getSlideRange() : 0);
			dispatchSettled();
		}
	}

	private void dispatchSettled() {
		View panel = getPanel();
		if (panelSlideListener != null) {
			if (open) {
				panelSlideListener.onPanelOpened(panel);
			} else {
				panelSlideListener.onPanelClosed(panel);
>>>>>>> main
			}
		}
	}

<<<<<<< HEAD
	private void setOffset(float offset) {
		slideOffset = Math.max(0f, Math.min(1f, offset));
		requestLayout();
		invalidate();
		if (listener != null && slideable() != null) {
			listener.onPanelSlide(slideable(), slideOffset);
		}
	}

	private void dispatchEnd() {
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
=======
	private void setPanelLeft(int left) {
		View panel = getPanel();
		int range = getSlideRange();
		if (panel == null || range == 0) {
			return;
		}
		left = Math.max(0, Math.min(left, range));
		panel.offsetLeftAndRight(left - panel.getLeft());
		slideOffset = (float) left / range;
		if (panelSlideListener != null) {
			panelSlideListener.onPanelSlide(panel, slideOffset);
		}
		invalidate();
>>>>>>> main
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
<<<<<<< HEAD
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
=======
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			int childWidth = i == 0 ? Math.max(0, width - overhangSize) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
>>>>>>> main
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
<<<<<<< HEAD
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = i == 1 ? left + (int) (slideOffset * slideRange()) : left;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
=======
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i == 0 ? 0 : (int) (slideOffset * getSlideRange());
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (panel == null || !canSlide(ev)) {
			dragging = false;
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// a touch on the uncovered part of the panel of an open pane belongs to the pane
			return open && ev.getX() >= panel.getLeft();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (open ? dx < 0 : dx > 0)) {
				dragging = true;
				lastX = ev.getX();
			}
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (panel == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				setPanelLeft(panel.getLeft() + (int) (ev.getX() - lastX));
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				boolean toOpen = Math.abs(velocity) > minFlingVelocity ? velocity > 0 : slideOffset > 0.5f;
				slideTo(toOpen ? 1f : 0f);
			} else if (open && ev.getX() >= panel.getLeft()) {
				closePane();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return true;
>>>>>>> main
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
<<<<<<< HEAD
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
=======
		if (child == getPanel()) {
			drawFade(canvas, child, sliderFadeColor, slideOffset);
		} else {
			drawFade(canvas, child, coveredFadeColor, 1f - slideOffset);
>>>>>>> main
		}
		return result;
	}

<<<<<<< HEAD
	private static void fade(Canvas canvas, View child, int color, float amount) {
		int alpha = (int) (Color.alpha(color) * amount);
		if (alpha > 0) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor((alpha << 24) | (color & 0xffffff));
=======
	private void drawFade(Canvas canvas, View child, int color, float amount) {
		int alpha = (int) (Color.alpha(color) * amount);
		if (alpha > 0 && slideOffset > 0f) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor((alpha << 24) | (color & 0xFFFFFF));
>>>>>>> main
			canvas.restore();
		}
	}

	@Override
<<<<<<< HEAD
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
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canSlide(ev)) {
				dragging = true;
			}
			if (dragging && slideRange() > 0) {
				ScrollerCompat.abortAnimation(scroller);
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
=======
	public void draw(Canvas canvas) {
		super.draw(canvas);
		View panel = getPanel();
		if (shadowDrawable != null && panel != null && slideOffset > 0f) {
			shadowDrawable.setBounds(panel.getLeft() - shadowWidth, panel.getTop(), panel.getLeft(), panel.getBottom());
			shadowDrawable.draw(canvas);
>>>>>>> main
		}
	}
}
