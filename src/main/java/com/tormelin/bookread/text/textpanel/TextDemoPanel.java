package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.common.LayoutPadding;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.FontRepository;
import com.fenlevel.pandreader.R;

/**
 * The settings screens' preview of a page: two demo paragraphs in the reader's font, size,
 * spacings, colour and styles, over the page background. The setters change the preview only;
 * refresh() takes everything from ReadSettings again.
 */
public class TextDemoPanel extends View {

    /** draw mode 1: paragraphs as the reader lays them out, indented and spaced */
    public static final int MODE_PAGE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] paragraphs;
    private int textSize;
    private int lineSpacing;
    private int charSpacing;
    private int drawMode = 0;
    private boolean drawBackground = true;
    private boolean drawPadding = false;
    private Bitmap background;

    public TextDemoPanel(Context context) {
        this(context, null);
    }

    public TextDemoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paragraphs = new String[] { context.getString(R.string.demo_paragraph_1),
                context.getString(R.string.demo_paragraph_2) };
        // The preview starts with the current settings.
        refresh();
    }

    /** takes the font, size, spacings, colour, styles and background from ReadSettings */
    public void refresh() {
        ReadSettings settings = ReadSettings.getInstance();
        // The setting plus 12 is the size in sp; for example, a setting of 6 draws at 18 sp.
        textSize = settings.getTextSize() + 12;
        lineSpacing = settings.getLineSpacing();
        charSpacing = settings.getCharSpacing();
        paint.setColor(settings.getTextColor());
        paint.setTypeface(FontRepository.getTypeface(settings.getFontName()));
        paint.setFakeBoldText(settings.getBoldStyle() != null);
        // A skew of -0.3 slants the text right, as a drawn italic.
        paint.setTextSkewX(settings.getItalicStyle() != null ? -0.3f : 0);
        paint.setUnderlineText(settings.getUnderlineStyle() != null);
        // loadBackground recycles the previous bitmap before loading the new one.
        loadBackground();
        invalidate();
    }

    /** the text size in sp */
    public void setTextsize(int size) {
        // Taken as sp as given, without the 12 that refresh adds; the setters don't redraw, so the
        // change shows on the next invalidate.
        textSize = size;
    }

    /** the space between lines, in pixels */
    public void setV_spacing(int spacing) {
        lineSpacing = spacing;
    }

    /** the space between characters, in pixels */
    public void setH_spacing(int spacing) {
        charSpacing = spacing;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    public void setItalic(boolean italic) {
        paint.setTextSkewX(italic ? -0.3f : 0);
    }

    public void setUnderline(boolean underline) {
        paint.setUnderlineText(underline);
    }

    public void setParagraphData(String first, String second) {
        paragraphs = new String[] { first, second };
    }

    /** 1 lays the paragraphs out as the reader does (indent, paragraph spacing), else plain lines */
    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    /** whether the page background of the settings is drawn under the text */
    public void setDrawBackground(boolean draw) {
        drawBackground = draw;
    }

    /** whether the text keeps inside the reader's page paddings (the left/right page mode) */
    public void setDrawPaddingEnable(boolean enable) {
        drawPadding = enable;
    }

    /** drops the page background, so the view's own background colour shows */
    public void clearBackground() {
        // drawBackground false also stops the colour fill, so the view's own background shows.
        drawBackground = false;
        recycleBackground();
    }

    public void release() {
        recycleBackground();
    }

    private void loadBackground() {
        recycleBackground();
        ReadSettings settings = ReadSettings.getInstance();
        // Background type 2, no image path, or a file that won't decode leaves no bitmap, so
        // onDraw fills the background colour.
        if (settings.getBackgroundType() != 2 && settings.getBackgroundImagePath() != null) {
            background = BitmapFactory.decodeFile(settings.getBackgroundImagePath());
        }
    }

    private void recycleBackground() {
        // Recycled before the field is dropped so the bitmap's memory is freed now.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawBackground) {
            // A recycled bitmap can't be drawn, so the colour fill takes its place.
            if (background != null && !background.isRecycled()) {
                // Stretched over the whole view, whatever the bitmap's own size.
                canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
            } else {
                canvas.drawColor(ReadSettings.getInstance().getBackgroundColor());
            }
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        if (drawPadding) {
            Rect padding = LayoutPadding.getPadding();
            left += padding.left;
            right -= padding.right;
            top += padding.top;
        }
        // Set at each draw, so a size from setTextsize shows on the next draw.
        paint.setTextSize(AppHelper.spToPixel(textSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The font's full line height plus lineSpacing pixels.
        float lineHeight = fm.descent - fm.ascent + lineSpacing;
        float y = top - fm.ascent;
        for (String paragraph : paragraphs) {
            if (paragraph == null) {
                continue;
            }
            // Page mode trims the paragraph and indents it with two full-width spaces; other modes
            // draw it as given.
            String text = drawMode == MODE_PAGE ? "\u3000\u3000" + paragraph.trim() : paragraph;
            int start = 0;
            // Stops once the baseline passes the bottom of the view; the rest of the text is not
            // drawn.
            while (start < text.length() && y < getHeight()) {
                float x = left;
                int end = start;
                while (end < text.length()) {
                    float w = paint.measureText(text, end, end + 1);
                    // Wraps at the character that would cross the right edge, but a line always
                    // takes at least one character, so a glyph wider than the line can't loop
                    // forever.
                    if (x + w > right && end > start) {
                        break;
                    }
                    canvas.drawText(text, end, end + 1, x, y, paint);
                    x += w + charSpacing;
                    end++;
                }
                start = end;
                y += lineHeight;
            }
            if (drawMode == MODE_PAGE) {
                // Paragraph spacing only in page mode, added after every paragraph, the last too.
                y += ReadSettings.getInstance().getParagraphSpacing();
            }
        }
    }
}
