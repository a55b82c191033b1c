/*
 * TextView that fits a title into a maximum number of lines and ends the last visible line with an
 * ellipsis and an optional trailing image. Callers set text through setOriginalText, which keeps
 * the untouched string. setMaxLines, loadImageSpan and setImgWidth configure the line limit and
 * the room kept for the image. Truncation runs once, on the first onDraw after the text or line
 * limit changes, using the laid-out text. The ellipsized flag then blocks repeat work until one of
 * those setters clears it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleTextView extends TextView {

    /** The omission symbol "...", which do not get automatically generated */
    private static final String ELLIPSIS = "\u2026";

    /** original title text ,which is set from outside. */
    private CharSequence originalText;

    /** maximum line of the TitleTextView */
    private int maxLines;

    /** the ImageSpan's width */
    private int imageWidth;

    /** the SpannableString of the imageSpan */
    private SpannableString imageText;

    /** flag to test whether launched the text truncation check or not */
    private boolean ellipsized = false;

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeping the full string lets each truncation cut from the complete text, not from an already
     * shortened one, and clearing the flag makes the next draw measure again.
     */
    public void setOriginalText(CharSequence text) {
        this.originalText = text;
        ellipsized = false;
        super.setText(text);
    }

    public void setOriginalText(int resId) {
        this.setOriginalText(getContext().getResources().getString(resId));
        // Only this overload also sets END ellipsizing; the CharSequence overload leaves it as it
        // was.
        super.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setImgWidth(int width) {
        imageWidth = width;
    }

    public SpannableString loadImageSpan(int resId) {
        // The "img" characters are only a placeholder that the ImageSpan draws over.
        imageText = new SpannableString("img");
        final Drawable drawable = getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        imageText.setSpan(span, 0, "img".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Overrides any earlier setImgWidth value, so the room reserved on the last line matches
        // this drawable.
        imageWidth = drawable.getIntrinsicWidth();
        return imageText;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Kept locally for onDraw, where 0 or a negative value is treated as one line.
        this.maxLines = maxlines;
        ellipsized = false;
    }
    
    @Override
    public void setLines(int lines) {
    	super.setLines(lines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // do not process any cut off nor image append operation when we have
        // done at least once.
        if (!ellipsized) {
            // Set before any setText below, because that call causes another draw and must not
            // start truncation again.
            ellipsized = true;
            final Layout layout = super.getLayout();
            int definedMaxLines = maxLines > 0 ? maxLines : 1; // 1 line by
                                                               // default

            if (layout != null && originalText != null && layout.getLineCount() > definedMaxLines) {
                // Width rounded half-up to whole pixels, as is the last line's width below.
                int ellipsisWidth = (int) (getPaint().measureText(ELLIPSIS) + 0.5) ; // pre-measure the full width string of ELLIPSIS
                int textWidth = layout.getWidth(); // the maximum potential
                                                   // available text width
                int lineWidth = (int) (layout.getLineWidth(definedMaxLines - 1) + 0.5); // the width of the max line
                int lineEnd = layout.getLineEnd(definedMaxLines - 1); // the end position of the max line

                // deduct the image if definitely fulfill the max line width
                if (ellipsisWidth + lineWidth > textWidth) {
                    int deltaW = ellipsisWidth + lineWidth - textWidth;

                    // reserve a room for the image
                    if (imageWidth > 0) {
                        deltaW += imageWidth;
                    }
                    if (deltaW > 0) {
                        int trimCount = 0;
                        // Removes characters from the end of the last line one at a time,
                        // subtracting each one's measured width until the overflow is covered or
                        // the text start is reached.
                        while (deltaW > 0 && (lineEnd - trimCount - 1) >= 0) {
                            int removeCharWidth = (int) Layout.getDesiredWidth(originalText.subSequence(lineEnd - trimCount - 1, lineEnd - trimCount), getPaint());
                            deltaW -= removeCharWidth;
                            trimCount++;
                        }
                        lineEnd -= trimCount; // end position of the max line after cut off
                    }
                }

                // Requires a positive lineEnd that lies within the text, so the subSequence below
                // cannot go out of range.
                if (!TextUtils.isEmpty(originalText) && lineEnd > 0 && originalText.length() > (lineEnd - 1)) {
                    // The pre-decrement drops one more character before adding the ellipsis, so
                    // lineEnd 20 keeps characters 0 to 18.
                    CharSequence truncateString = originalText.subSequence(0, --lineEnd) + ELLIPSIS;
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(truncateString);
                    if (imageText != null) {
                        // A non-breaking space separates the ellipsis from the image.
                        ssb.append(Html.fromHtml("&nbsp;"));
                        ssb.append(imageText);
                    }
                    super.setText(ssb);
                }
            } else { // otherwise , we have the full text to show
                // Text that fits restores originalText, replacing any truncated version from an
                // earlier pass.
                if (!TextUtils.isEmpty(originalText)) {
                    super.setText(originalText);
                }
            }
        }
        // Always draws, whether or not truncation ran on this pass.
        super.onDraw(canvas);
    }
}
