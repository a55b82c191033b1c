/*
 * A SeekBar that only responds to drags that begin on its thumb. On attach it reads the thumb
 * drawable's bounds through reflection on AbsSeekBar's private mThumb field. Each ACTION_DOWN is
 * tested against those bounds, shifted for padding and thumb offset. Touches that miss are
 * consumed without changing progress. Pressed state is toggled only inside an x band inset by half
 * a thumb from each edge.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.tormelin.common.BitmapUtils;
import com.fenlevel.pandreader.R;

import java.lang.reflect.Field;

public class ThumbBar extends SeekBar {
	private Rect thumbBounds;
	private boolean touchOnThumb;
	/**
	 * Half the thumb drawable's width, by a right shift of one; a 40 px thumb gives 20.
	 */
	private int thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;

	public ThumbBar(Context context) {
		super(context);
	}

	public ThumbBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThumbBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * If the field lookup fails, the error is logged and thumbBounds stays null; touchOnThumb then
	 * stays false and every touch is consumed.
	 */
	private void captureThumbBounds() {
		try {
			Field mThumb = AbsSeekBar.class.getDeclaredField("mThumb");
			mThumb.setAccessible(true);
			Object realThumb = mThumb.get(this);
			if (realThumb != null && realThumb instanceof Drawable) {
				thumbBounds = ((Drawable)realThumb).getBounds();
			}
		} catch (Exception ex) {
			Log.e(View.class.getSimpleName(), ex.getMessage(), ex);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		captureThumbBounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// on press down only
		if (action == MotionEvent.ACTION_DOWN && thumbBounds != null) {
			Rect thumbHitArea = new Rect(thumbBounds);
			// Thumb bounds lie in the track's coordinates, so paddingLeft minus thumbOffset moves
			// them into view coordinates; padding 20 with offset 10 shifts them by 10.
			int compensation = getPaddingLeft() - getThumbOffset();
			thumbHitArea.left = thumbBounds.left + compensation;
			thumbHitArea.right = thumbBounds.right + compensation;
			touchOnThumb = thumbHitArea.contains((int)event.getX(), (int)event.getY());
		}

		if (touchOnThumb) {
			// On thumb only
			int xPos = (int)event.getX();
			int min = thumbHalfWidth;
			int max = getWidth() - thumbHalfWidth;
			// Pressed state changes only when x is at least half a thumb from each edge.
			if (xPos >= min && xPos <= max) {
				if (action == MotionEvent.ACTION_DOWN) {
					setPressed(true);
					ViewHelper.markViewDrawn(this);
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (!isPressed()) {
						setPressed(true);
						ViewHelper.markViewDrawn(this);
					}
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					if (isPressed()) {
						setPressed(false);
						ViewHelper.markViewDrawn(this);
					}
				}
			} else if (!isPressed()) {
				// Too far left/right, consume the event by marked as handled
				return true;
			}
		}

		// Touches not started on the thumb never reach SeekBar, so tapping the track does not jump
		// the progress.
		return touchOnThumb ? super.onTouchEvent(event) : true;
	}

	@Override
	synchronized protected void onDraw(Canvas gl) {
		super.onDraw(gl);
	}
}
