package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

/**
 * The status line under a page preview: the clock at the left and the battery level at the
 * right, one text line high.
 */
public class StateBannerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String time = "";
    private float battery = 1.0f;

    public StateBannerView(Context context) {
        super(context);
        // The time is taken at creation; after that only setToNow updates it.
        setToNow();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** the text size in pixels */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        // The size changes the height, so layout is requested, not just a redraw.
        requestLayout();
    }

    /** shows the time now */
    public void setToNow() {
        // getTimeFormat follows the system's 12- or 24-hour setting.
        time = DateFormat.getTimeFormat(getContext()).format(new Date());
        invalidate();
    }

    /** the battery level, 0 to 1 */
    public void setBattery(float level) {
        battery = level;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full text height; the paddings are added.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline at padding top minus ascent, so the tallest glyphs touch the padding.
        float y = getPaddingTop() - paint.getFontMetrics().ascent;
        canvas.drawText(time, getPaddingLeft(), y, paint);
        // Example: a level of 0.456 rounds to "46%".
        String level = Math.round(battery * 100) + "%";
        // Right-aligned: its width is taken off the right edge inside the padding.
        canvas.drawText(level, getWidth() - getPaddingRight() - paint.measureText(level), y, paint);
    }
}
