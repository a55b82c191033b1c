package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.tormelin.bookread.text.ReadPageOverlay;

import java.io.File;
import java.util.Locale;

/**
 * Draws what frames the text of a page: the background, the battery line and the reading
 * progress, and keeps the sizes of the header and footer bands for the page layout.
 */
public class FlingHelper {

    /**
     * One shared instance; the setters must supply the paints and the file before the draw calls
     * rely on them.
     */
    private static FlingHelper instance = null;

    private Paint statePaint;
    private Paint infoPaint;
    private Paint titlePaint;
    private Paint notePaint;
    private Paint bookNamePaint;
    private Paint topLinePaint;
    private int pageWidth;
    private DisplayMetrics metrics;
    private int visibleLines;
    private float batteryLevel = 1.0f;
    private float firstPageHeight = 0;
    private long maxOffset = 0;
    private boolean justify = false;

    /**
     * Made on first use; synchronized so two threads can't make two instances.
     */
    public static synchronized FlingHelper getInstance() {
        if (instance == null) {
            instance = new FlingHelper();
        }
        return instance;
    }

    public void drawBackground(Canvas canvas) {
        ReadPageOverlay.getInstance().drawPage(canvas);
    }

    /** the battery line of a page that shows the book's start */
    public void drawNoOffsetState(Canvas canvas) {
        PageInfoPainter.drawStatusLine(canvas, statePaint, batteryLevel, false);
    }

    /**
     * The same status line as drawNoOffsetState with its last flag true, for pages past the start.
     */
    public void drawOffsetState(Canvas canvas) {
        PageInfoPainter.drawStatusLine(canvas, statePaint, batteryLevel, true);
    }

    /** the reading progress, the position as a percent of the file, at the bottom left */
    public void drawOffset(Canvas canvas, long offset, boolean padding) {
        // Nothing is drawn without a canvas, or before setInfoPaints has given infoPaint.
        if (canvas == null || infoPaint == null) {
            return;
        }
        // maxOffset is the file length; 0 (no file set) gives 0%. Example: offset 2500 of 10000
        // gives 25.0.
        float percent = maxOffset > 0 ? offset * 100.0f / maxOffset : 0;
        int band = PageInfoPainter.getDetailHeight();
        // Capped at 100% and formatted with Locale.US so the decimal point stays a dot; drawn in
        // the bottom band.
        PageInfoPainter.drawLeftAlignedText(canvas, infoPaint, band, null,
                String.format(Locale.US, "%.1f%%", Math.min(percent, 100.0f)), canvas.getHeight() - band);
    }

    public long getMaxOffset() {
        return maxOffset;
    }

    public int getInfoOffset() {
        return 0;
    }

    /**
     * Top and bottom bands both take PageInfoPainter's detail height.
     */
    public float getTopOffset() {
        return PageInfoPainter.getDetailHeight();
    }

    public float getBottomOffset() {
        return PageInfoPainter.getDetailHeight();
    }

    /** the height the chapter header takes on the chapter's first page */
    public float getExtraHeight() {
        return firstPageHeight;
    }

    public void setFirstPageHeight(float height) {
        firstPageHeight = height;
    }

    /** the y below text laid out as prebuilt lines (a line starts where x goes back) */
    public float layoutLines(String text, float[] charX, float y, float lineHeight) {
        int lines = 0;
        // Starts at Float.MAX_VALUE so the first visible character always starts a line.
        float last = Float.MAX_VALUE;
        for (int i = 0; i < charX.length && i < text.length(); i++) {
            // Negative marks (skipped, image) and INVISIBLE_X line ends are not counted; only the
            // shorter of text and charX is read.
            if (charX[i] >= 0 && charX[i] < PageController.INVISIBLE_X) {
                // An x not past the previous one (within 0.001) starts a new line. Example: x 0,
                // 10, 20, 0, 10 gives two lines, y + 2 × lineHeight.
                if (charX[i] < last + 0.001f) {
                    lines++;
                }
                last = charX[i];
            }
        }
        return y + lines * lineHeight;
    }

    public void setFilePath(String path) {
        // The file length in bytes; a null path or a missing file gives 0, so progress then reads
        // 0%.
        maxOffset = path == null ? 0 : new File(path).length();
    }

    /** the level from 0 to 1 */
    public void setBatteryLevel(float level) {
        batteryLevel = level;
    }

    public void setStatePaint(Paint paint) {
        statePaint = paint;
    }

    /**
     * setInfoPaints and setPaints both write topLinePaint and pageWidth, so the later call wins.
     */
    public void setInfoPaints(Paint textPaint, Paint titlePaint, Paint linePaint, int pageWidth) {
        infoPaint = textPaint;
        this.titlePaint = titlePaint;
        this.topLinePaint = linePaint;
        this.pageWidth = pageWidth;
    }

    public void setPaints(Paint notePaint, Paint bookNamePaint, Paint topLinePaint, int pageWidth) {
        this.notePaint = notePaint;
        this.bookNamePaint = bookNamePaint;
        this.topLinePaint = topLinePaint;
        this.pageWidth = pageWidth;
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public void setVisibleLines(int lines) {
        visibleLines = lines;
    }

    public void setTitlePaint(Paint paint) {
        titlePaint = paint;
    }

    /** whether the page laid out last stretches its lines to the full width */
    public void setJustify(boolean justify) {
        this.justify = justify;
    }
}
