package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The chapter-name line over a page preview: the name at the left, one text line high.
 */
public class StatePanelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String chapterName = "";

    public StatePanelView(Context context) {
        super(context);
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

    public void setChapterName(String name) {
        // null becomes "" so onDraw never draws a null string.
        chapterName = name == null ? "" : name;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is one full text line; the paddings are added.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline at padding top minus ascent, so the tallest glyphs touch the padding.
        canvas.drawText(chapterName, getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }
}
