package com.tormelin.zone.style.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenlevel.pandreader.R;

/**
 * 播放gif动画的View(属性gif: 动画资源, paused: 是否暂停)
 */
public class GifView extends View {

	private Movie movie;
	private boolean paused;
	private long movieStart;
	private int pausedTime;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie drawing is not supported on hardware-accelerated canvases, so this view draws in
		// software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		int gifId = array.getResourceId(R.styleable.GifView_gif, 0);
		paused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (gifId != 0) {
			setMovieResource(gifId);
		}
	}

	public void setMovieResource(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		// A duration of 0 would make the modulo below divide by zero, so 1000 ms is used instead.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			// 0 means not started. The first drawn frame sets the start time, and setMovieResource
			// resets it.
			if (movieStart == 0) {
				movieStart = now;
			}
			// E.g. 2500 ms after the start, a 1000 ms movie shows time 500.
			pausedTime = (int) ((now - movieStart) % duration);
		}
		// While paused, the last computed time is drawn again, which freezes the frame.
		movie.setTime(pausedTime);
		movie.draw(canvas, 0, 0);
		// Keeps redrawing only while playing and visible.
		if (!paused && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
