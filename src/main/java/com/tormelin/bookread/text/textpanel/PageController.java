package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Breaks a paragraph into lines of the page width: it gives the x of every character, and the
 * index of the first character of each line. A line starts where x goes back. Characters that
 * are not drawn (line ends) get INVISIBLE_X, skipped ones SKIP_X.
 */
public class PageController {

    public static final int SKIP_X = -1;
    public static final int IMAGE_MARK_X = -2;
    public static final int IMAGE_TEXT_X = -3;
    public static final int INVISIBLE_X = 100000;

    private Paint paint;
    private int pageWidth;

    public PageController(Paint paint, int pageWidth, int layoutStyle) {
        update(paint, pageWidth, layoutStyle);
    }

    /** the layout style is not used by the line breaking */
    public void update(Paint paint, int pageWidth, int layoutStyle) {
        this.paint = paint;
        this.pageWidth = pageWidth;
    }

    /**
     * Lays the text out from x 0 and fills lineStarts; a wrapped line is stretched to the full
     * width. Returns null when lineStarts has too few entries for the lines. The mode (the
     * paragraph's note alignment) does not change the line breaking.
     */
    public float[] layoutText(StringBuffer text, int[] lineStarts, int mode) {
        int len = text.length();
        float[] charX = new float[len];
        int line = 0;
        int lineStart = -1;
        float x = 0;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                charX[i] = INVISIBLE_X;
                continue;
            }
            if (c == '\uFEFF' || c == '\u0000') {
                charX[i] = SKIP_X;
                continue;
            }
            float w = paint.measureText(text, i, i + 1);
            if (lineStart >= 0 && x + w > pageWidth && i > lineStart) {
                justify(charX, lineStart, i, pageWidth - x);
                lineStart = -1;
            }
            if (lineStart < 0) {
                if (line >= lineStarts.length) {
                    return null;
                }
                lineStarts[line++] = i;
                lineStart = i;
                x = 0;
            }
            charX[i] = x;
            x += w;
        }
        return charX;
    }

    /** spreads the free space of a wrapped line over the gaps between its characters */
    private void justify(float[] charX, int start, int end, float free) {
        int gaps = end - start - 1;
        if (gaps <= 0 || free <= 0) {
            return;
        }
        float step = free / gaps;
        for (int i = start + 1; i < end; i++) {
            charX[i] += step * (i - start);
        }
    }

    /**
     * Lays out text that is not read from the book (a title): trimmed, each line centred.
     * Returns the positions and the text laid out.
     */
    public Object[] layoutPrebuilt(StringBuffer text, int[] lineStarts) {
        StringBuffer trimmed = new StringBuffer(text.toString().trim());
        float[] charX = layoutText(trimmed, lineStarts, 0);
        if (charX != null) {
            for (int l = 0; l < lineStarts.length && lineStarts[l] != -1; l++) {
                int end = l + 1 < lineStarts.length && lineStarts[l + 1] != -1 ? lineStarts[l + 1] : trimmed.length();
                int last = end - 1;
                while (last > lineStarts[l] && charX[last] >= INVISIBLE_X) {
                    last--;
                }
                float right = charX[last] + paint.measureText(trimmed, last, last + 1);
                float shift = (pageWidth - right) / 2;
                for (int i = lineStarts[l]; i < end; i++) {
                    if (charX[i] >= 0 && charX[i] < INVISIBLE_X) {
                        charX[i] += shift;
                    }
                }
            }
        }
        return new Object[] { charX, trimmed };
    }

    /** a full-width letter, digit, sign or space as its half-width form */
    public static char toHalfWidth(char c) {
        if (c == '\u3000') {
            return ' ';
        }
        if (c >= '\uFF01' && c <= '\uFF5E') {
            return (char) (c - 0xFEE0);
        }
        return c;
    }
}
