/*
 * Draws its own horizontal stroke over each StrikethroughSpan in the text, after the normal text
 * drawing, using a paint whose color and width have setters. For each span it takes the pixel
 * width of the text before the span as the start x and the span's own width as the length. It then
 * finds the first line whose end reaches the span's end and places the stroke at a y derived from
 * that line's index.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StriketTextView extends TextView {

	public StriketTextView(Context context) {
		super(context);
		initPaint();
	}

	public StriketTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public StriketTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private Paint paint;
	private int strikeLineColor = Color.GRAY;
	private int strokeWidth = 2;
	/**
	 * Spacing in pixels, recorded only by setLineSpacing(int) below and used in the y estimate; it
	 * stays 0 otherwise.
	 */
	private int lineSpacing;

	/**
	 * The paint starts with the current color and width; the setters below update it.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strikeLineColor);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int lineHeight = this.getLineHeight() + 3;
		Layout layout = super.getLayout();
		CharSequence sequence = this.getText();
		if (null == layout || TextUtils.isEmpty(sequence)) {
			return;
		}
		if (!(sequence instanceof Spanned)) {
			return;
		}
		Spanned spannable = (Spanned) sequence;
		StrikethroughSpan[] spans = spannable.getSpans(0, spannable.length(),
				StrikethroughSpan.class);
		if (null == spans || spans.length <= 0) {
			return;
		}

		final int height = layout.getHeight(); // 得到Layout高度;
		final int size = spans.length;
		// 遍历所有的StrikethroughSpan实例;
		for (int i = 0; i < size; i++) {

			int start = spannable.getSpanStart(spans[i]);
			int end = spannable.getSpanEnd(spans[i]);

			// 得到SpanStart字符之前字符的宽度;
			int beforeWidth = (int) Layout.getDesiredWidth(
					sequence.subSequence(0, start), getPaint());
			// Span内字符的宽度;
			int afterWidth = (int) Layout.getDesiredWidth(
					sequence.subSequence(start, end), getPaint());

			final int lineCount = layout.getLineCount();
			int otherWidth = 0;
			// Widths of lines that end before the span are summed, and when the start x is larger
			// it is reduced by that sum, so x is measured from the line that holds the span's end.
			for (int j = 0; j < lineCount; j++) {
				int lineEnd = layout.getLineEnd(j);
				if (lineEnd < end) {
					otherWidth = (int) (otherWidth + layout.getLineWidth(j));
					continue;
				}
				if (beforeWidth > otherWidth) {
					beforeWidth = beforeWidth - otherWidth;
				}
				// 计算间距
				int a = (height - lineSpacing * lineCount);// 减除多个间距(一共有lineCount个间距)
				int b = a / lineCount; // 平均行高，包含文字的范高度,
				int c = b / 2;
				int margin = lineHeight * j + c;
				
				margin += (j + 1) * 3;
				margin += getPaddingTop();
				
				if (null != paint) {
					canvas.drawLine(beforeWidth, margin, beforeWidth
							+ afterWidth, margin, paint);
				}
				break;
			}
		}

	}

	public void setLineSpacing(int lineSpacing) {
		super.setLineSpacing(lineSpacing, 1.0f);
		this.lineSpacing = lineSpacing;
	}
	
	public void setStriketLineColor(int color){
			this.strikeLineColor = color;
			paint.setColor(color);
	}
	
	public void setStrokeWidth(int  strokeWidth){
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
	}
}
