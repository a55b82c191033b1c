package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two colour pickers under a title: index 0 (setColorPickerBitmapResource) and index 1
 * (setSecendColorPickerBitmapResource). Each picker is a colour map with a marker on the picked
 * point and a bar beside it; the colour is the map's pixel under the point, darkened by the bar's
 * position (0 keeps it, 1 is black).
 */
public class ColorPickerView extends View {

	/** The stored value of a point or position that was never set; it lies off the picker. */
	public static final String defaultValue = "-99999";

	public interface OnColorChangedListener {
		void onColorChanged(int index, int newColor, float position, PointF location);
	}

	/**
	 * These arrays are indexed by picker: 0 or 1.
	 */
	private final int[] mapRes = new int[2];
	private final int[] markerRes = new int[2];
	private final int[] barRes = new int[2];
	private final Bitmap[] maps = new Bitmap[2];
	private final Rect[] mapRects = {new Rect(), new Rect()};
	private final Rect[] barRects = {new Rect(), new Rect()};

	private int[] colors = {Color.WHITE, Color.BLACK};
	private float[] positions = {0, 0};
	/**
	 * Points start at defaultValue, off both pickers, so no marker is drawn and pick changes
	 * nothing.
	 */
	private PointF[] points = {new PointF(-99999, -99999), new PointF(-99999, -99999)};

	private int mode;
	private String title = "";
	private OnColorChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 1 picks the page background, any other value the text colour; it is kept for the caller. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTitle(int resId) {
		title = getResources().getString(resId);
		invalidate();
	}

	public void setColorPickerBitmapResource(int map, int marker, int bar) {
		setResources(0, map, marker, bar);
	}

	public void setSecendColorPickerBitmapResource(int map, int marker, int bar) {
		setResources(1, map, marker, bar);
	}

	private void setResources(int index, int map, int marker, int bar) {
		mapRes[index] = map;
		markerRes[index] = marker;
		barRes[index] = bar;
		// Drop the cached map so that getMap redraws it from the new resource.
		maps[index] = null;
		invalidate();
	}

	public void setColor(int[] colors, float[] positions, PointF[] points) {
		// The arrays are kept, not copied, and each needs two entries. Touches write into them, so
		// the caller sees the changes.
		this.colors = colors;
		this.positions = positions;
		this.points = points;
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 320dp high unless the parent limits it; e.g. 960 px at density 3.
		int height = (int) (getResources().getDisplayMetrics().density * 320);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int titleHeight = (int) (getResources().getDisplayMetrics().density * 32);
		// A 32dp title sits on top, then two equal cells. In each cell the map fills the left and
		// the 24dp bar the right, with 8dp gaps. E.g. density 3, 1080×960: title 96, cells 432,
		// map x 24–960, bar x 984–1056.
		int cell = (h - titleHeight) / 2;
		int gap = (int) (getResources().getDisplayMetrics().density * 8);
		int barWidth = (int) (getResources().getDisplayMetrics().density * 24);
		for (int i = 0; i < 2; i++) {
			int top = titleHeight + i * cell;
			mapRects[i].set(gap, top + gap, w - 2 * gap - barWidth, top + cell - gap);
			barRects[i].set(w - gap - barWidth, top + gap, w - gap, top + cell - gap);
			// The maps no longer fit the new size, so they are redrawn on next use.
			maps[i] = null;
		}
	}

	/** The colour map drawn at the picker's size, so its pixels can be read. */
	private Bitmap getMap(int index) {
		Rect r = mapRects[index];
		// Drawn once per size and kept, so getPixel reads what the user sees. Stays null while no
		// resource is set or the view has no size.
		if (maps[index] == null && mapRes[index] != 0 && r.width() > 0 && r.height() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
			Drawable drawable = getResources().getDrawable(mapRes[index]);
			drawable.setBounds(0, 0, r.width(), r.height());
			drawable.draw(new Canvas(bitmap));
			maps[index] = bitmap;
		}
		return maps[index];
	}

	private void drawResource(Canvas canvas, int resId, Rect bounds) {
		if (resId != 0) {
			Drawable drawable = getResources().getDrawable(resId);
			drawable.setBounds(bounds);
			drawable.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(16 * density);
		canvas.drawText(title, 8 * density, 22 * density, paint);
		int half = (int) (8 * density);
		for (int i = 0; i < 2; i++) {
			Bitmap map = getMap(i);
			if (map != null) {
				canvas.drawBitmap(map, mapRects[i].left, mapRects[i].top, null);
			}
			drawResource(canvas, barRes[i], barRects[i]);
			PointF p = points[i];
			// Only a point inside the map gets a marker, a 16dp square centred on the point.
			if (p != null && mapRects[i].contains((int) p.x, (int) p.y)) {
				drawResource(canvas, markerRes[i], new Rect((int) p.x - half, (int) p.y - half, (int) p.x + half, (int) p.y + half));
			}
			// The bar's line sits at positions[i] of the bar's height and is drawn in the picked
			// colour.
			int y = barRects[i].top + (int) (positions[i] * barRects[i].height());
			paint.setColor(colors[i]);
			canvas.drawRect(barRects[i].left, y - 2 * density, barRects[i].right, y + 2 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = 0; i < 2; i++) {
			// The first picker whose map or bar holds the touch takes it. Touches anywhere else go
			// to View.
			if (mapRects[i].contains(x, y)) {
				points[i] = new PointF(x, y);
			} else if (barRects[i].contains(x, y)) {
				// Position 0 is the bar's top and 1 its bottom; e.g. 216 px down a 432 px bar
				// gives 0.5.
				positions[i] = (y - barRects[i].top) / (float) barRects[i].height();
			} else {
				continue;
			}
			pick(i);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void pick(int index) {
		Bitmap map = getMap(index);
		PointF p = points[index];
		// With no map yet, or no point picked on the map, moving the bar changes no colour.
		if (map == null || p == null || !mapRects[index].contains((int) p.x, (int) p.y)) {
			return;
		}
		// Bitmap coordinates are relative to the map's top-left corner.
		int pixel = map.getPixel((int) p.x - mapRects[index].left, (int) p.y - mapRects[index].top);
		float keep = 1 - positions[index];
		// Each channel is scaled by 1 - position, e.g. pixel (200,100,50) at 0.5 gives
		// (100,50,25). Color.rgb makes the colour opaque.
		colors[index] = Color.rgb((int) (Color.red(pixel) * keep), (int) (Color.green(pixel) * keep), (int) (Color.blue(pixel) * keep));
		invalidate();
		if (listener != null) {
			listener.onColorChanged(index, colors[index], positions[index], p);
		}
	}
}
