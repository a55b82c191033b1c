package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a fixed number of stops (gears), each with a label and a value. The thumb snaps to
 * the nearest gear; the listener is told when a drag starts, when the selected gear changes and
 * when the drag ends.
 */
public class ScaleBar extends View {

	/** One stop of the bar: the string resource of its label and the value it stands for. */
	public static class Gear<T> {
		public final int labelRes;
		public final T value;

		public Gear(int labelRes, T value) {
			this.labelRes = labelRes;
			this.value = value;
		}
	}

	public interface OnGearChangeListener {
		void onScaleStarted(ScaleBar view, int gear, Gear<?> gearInfo);

		void onScaleChanged(ScaleBar view, int gear, Gear<?> gearInfo);

		void onScaleStopped(ScaleBar view, int gear, Gear<?> gearInfo);
	}

	/**
	 * An empty array rather than null. Every path checks for zero gears first.
	 */
	private Gear<?>[] gears = new Gear<?>[0];
	private int selected = 0;
	private OnGearChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScaleBar(Context context) {
		super(context);
	}

	public ScaleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGears(Gear<?>... gears) {
		// Null means no gears. The selection falls back to 0 when it no longer fits.
		this.gears = gears == null ? new Gear<?>[0] : gears;
		if (selected >= this.gears.length) {
			selected = 0;
		}
		invalidate();
	}

	/** Selects the gear without telling the listener; an index out of range is ignored. */
	public void setSelected(int gear) {
		if (gear >= 0 && gear < gears.length) {
			selected = gear;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public void setOnScaleGearChangeListener(OnGearChangeListener listener) {
		this.listener = listener;
	}

	/** x of the gear's stop: the stops are spread evenly between the paddings, half a cell in. */
	private float stopX(int gear) {
		// Cell width is the inner width over the gear count. At width 400, no padding and 4 gears,
		// the cell is 100 and the stops fall at 50, 150, 250 and 350.
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) gears.length;
		return getPaddingLeft() + cell * gear + cell / 2;
	}

	private int gearAt(float x) {
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) gears.length;
		// Finds the cell under x, so x 260 gives gear 2. Points on the padding clamp to the first
		// or last gear.
		int gear = (int) ((x - getPaddingLeft()) / cell);
		return Math.max(0, Math.min(gears.length - 1, gear));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gears.length == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float lineY = getHeight() / 3f;
		paint.setStrokeWidth(2 * density);
		paint.setColor(Color.GRAY);
		// The line runs from the first stop to the last, not to the edges.
		canvas.drawLine(stopX(0), lineY, stopX(gears.length - 1), lineY, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < gears.length; i++) {
			float x = stopX(i);
			paint.setColor(i == selected ? Color.rgb(0x2e, 0x7d, 0x32) : Color.GRAY);
			canvas.drawCircle(x, lineY, (i == selected ? 7 : 4) * density, paint);
			paint.setColor(i == selected ? Color.rgb(0x2e, 0x7d, 0x32) : Color.DKGRAY);
			// The label baseline sits 4dp above the bottom.
			canvas.drawText(getResources().getString(gears[i].labelRes), x, getHeight() - 4 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty, the bar refuses the touch so it can go elsewhere.
		if (!isEnabled() || gears.length == 0) {
			return false;
		}
		int gear = gearAt(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				// Reports the gear held before the tap moves it.
				listener.onScaleStarted(this, selected, gears[selected]);
			}
			// falls through: a tap selects the gear under the finger
		case MotionEvent.ACTION_MOVE:
			// Changes are reported only when the gear really differs.
			if (gear != selected) {
				selected = gear;
				invalidate();
				if (listener != null) {
					listener.onScaleChanged(this, selected, gears[selected]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				// Stop is always reported on up or cancel, even when the gear did not change.
				listener.onScaleStopped(this, selected, gears[selected]);
			}
			return true;
		default:
			// Other actions are consumed.
			return true;
		}
	}
}
