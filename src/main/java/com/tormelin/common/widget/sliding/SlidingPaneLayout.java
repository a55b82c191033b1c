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
import android.widget.Scroller;

/**
 * Two children: the first is the pane on the left (the menu), the second the panel that slides
 * right over it to open the pane, leaving overhangSize pixels of the panel on screen.
 */
public class SlidingPaneLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelOpened(View panel);

		void onPanelClosed(View panel);
	}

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

	public SlidingPaneLayout(Context context) {
		this(context, null);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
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

	public void setSliderFadeColor(int color) {
		sliderFadeColor = color;
	}

	public void setCoveredFadeColor(int color) {
		coveredFadeColor = color;
	}

	public void setShadowResource(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean openPane() {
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
			}
		}
	}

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
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			int childWidth = i == 0 ? Math.max(0, width - overhangSize) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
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
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == getPanel()) {
			drawFade(canvas, child, sliderFadeColor, slideOffset);
		} else {
			drawFade(canvas, child, coveredFadeColor, 1f - slideOffset);
		}
		return result;
	}

	private void drawFade(Canvas canvas, View child, int color, float amount) {
		int alpha = (int) (Color.alpha(color) * amount);
		if (alpha > 0 && slideOffset > 0f) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor((alpha << 24) | (color & 0xFFFFFF));
			canvas.restore();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		View panel = getPanel();
		if (shadowDrawable != null && panel != null && slideOffset > 0f) {
			shadowDrawable.setBounds(panel.getLeft() - shadowWidth, panel.getTop(), panel.getLeft(), panel.getBottom());
			shadowDrawable.draw(canvas);
		}
	}
}
