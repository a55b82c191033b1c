/*
 * Static helpers for text and seek bar widgets. The link and image builders parse HTML with
 * Html.fromHtml, copy the result into a SpannableStringBuilder, then put the app's own spans over
 * the ranges found in the parsed text. Other helpers color runs of digits, move children between
 * layouts, and reach private platform fields and methods through reflection. refreshProgressBar,
 * setUserSeekable and getDrawnFlag ignore reflection failures, while markViewDrawn logs them.
 * drawnFlag caches a flag value for markViewDrawn once it has been read.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.fenlevel.pandreader.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewHelper {

    /**
     * 0 means the value has not been read yet; getDrawnFlag fills it in.
     */
    private static int drawnFlag = 0;

    /**
     * A null seek bar is ignored. Any touch listener already on the bar is replaced.
     */
    public static void bindSeekBarTouch(SeekBar seekbar, SeekBar.OnSeekBarChangeListener listener) {
        if (seekbar != null) {
            seekbar.setOnTouchListener(new SeekBarTouchListener(seekbar));
        }
    }

    public static void setHtmlText(Context context, TextView textView, String html) {
        setLinkText(context, textView, html, null);
    }

    public static SpannableStringBuilder buildHtmlSpannable(Context context, String html){
        return buildLinkSpannable(context, html, null);
    }

    /**
     * A null context, null view or empty html leaves the text view unchanged. LinkMovementMethod
     * is what passes taps on the link spans to their click handlers.
     */
    public static void setLinkText(Context context, TextView textView, String html, SimpleUrlSpan.OnUrlClickListener listener) {
        if (context != null && textView != null && !TextUtils.isEmpty(html)) {
            SpannableStringBuilder spannableStringBuilder = buildLinkSpannable(context, html, listener);
            textView.setText(spannableStringBuilder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Smiley spans are applied after the link spans are built, to the same builder.
     */
    public static void setSmileyLinkText(Context context, TextView textView, String html, SimpleUrlSpan.OnUrlClickListener listener) {
        if (context != null && textView != null && !TextUtils.isEmpty(html)) {
            SpannableStringBuilder spannableStringBuilder = buildLinkSpannable(context, html, listener);
            spannableStringBuilder = Smileyhelper.getInstance().applySmileySpans(spannableStringBuilder);
            textView.setText(spannableStringBuilder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns null for a null context or empty html. The listener is attached to every link span
     * and may be null.
     */
    public static SpannableStringBuilder buildLinkSpannable(Context context, String html, SimpleUrlSpan.OnUrlClickListener listener) {
        SpannableStringBuilder spannableStringBuilder = null;
        if (context != null && !TextUtils.isEmpty(html)) {
            Spanned spanned = Html.fromHtml(html);
            spannableStringBuilder = new SpannableStringBuilder(spanned);
            // clearSpans removes all parsed formatting from the copy, including bold, colors and
            // images. Only the link and underline spans added below remain. The original spanned
            // keeps its spans, so link positions can still be read from it.
            spannableStringBuilder.clearSpans();

            URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = spanned.getSpanStart(urlSpan);
                int end = spanned.getSpanEnd(urlSpan);

                String url = urlSpan.getURL();
                SimpleUrlSpan span = new SimpleUrlSpan(context, url);
                span.setPosition(start, end);
                span.setOnUrlClickListener(listener);

                spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }


    /**
     * Returns null for null or empty input. If the html already contains "line-height" anywhere,
     * it is returned unchanged. Example: a height of 20 wraps it in a span styled
     * "line-height:20px".
     */
    public static String wrapLineHeight(String html, int height) {
        if (!TextUtils.isEmpty(html)) {
            if (!html.contains("line-height")) {
                String anchor = String.format("<span style='line-height:%dpx; vertical-align:middle;' display:inline-block>", height);
                html = anchor + html + "</span>";
            }
        } else {
            html = null;
        }
        return html;
    }

    /**
     * Returns an empty string when html is empty. The color is placed into the style attribute
     * exactly as given.
     */
    public static String wrapBackground(String html, String color) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(html)) {
            sb.append("<div style='background:"+color+"'>").append(html).append("</div>");
        }
        return sb.toString();
    }

    /**
     * 对一段字符串(可以是普通文字，html字符串)中的数字部分显示为红色
     */
    public static SpannableString highlightNumbers(Context context, CharSequence text) {
        // The default red is read through the application context, not the context argument.
        int color = ApplicationInit.appContext.getResources().getColor(R.color.common_red);
        return highlightNumbers(context, text, color);
    }

    /**
     * 对一段字符串(可以是普通文字，html字符串)中的数字部分显示为color指定的颜色
     *
     * @param color   颜色值
     */
    public static SpannableString highlightNumbers(Context context, CharSequence text, int color) {
        // Returns null for a null context or empty text. The context is used for nothing else.
        if (context == null || TextUtils.isEmpty(text))
            return null;
        SpannableString spannableString = new SpannableString(text);
        // Matches an optional minus sign followed by digits. In "a-12b3", both "-12" and "3" are
        // colored. HTML markup is not parsed, so digits inside tags are colored too.
        String regex = "-?\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static void refreshProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            try {
                int progress = progressBar.getProgress();
                // Calls the hidden refreshProgress method with the progress id, the bar's current
                // progress and false. The value stays the same while the drawable is redrawn.
                Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(progressBar, android.R.id.progress, progress, false);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void setUserSeekable(AbsSeekBar seekBar, boolean userSeekable) {
        if (seekBar != null) {
            try {
                // Writes the private mIsUserSeekable field directly. Any failure leaves the bar as
                // it was.
                Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(seekBar, userSeekable);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void styleSeekBar(SeekBar seekBar, Drawable progressDrawable, int thumbResId) {
        if (seekBar != null) {

            // The Rect only holds the four padding values (left, top, right, bottom). They are
            // saved before the drawables are swapped and put back at the end.
            Rect rect = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(),
                    seekBar.getPaddingRight(), seekBar.getPaddingBottom());

            if (!BitmapUtils.isDrawableNullOrRecycled(progressDrawable)) {

                // The new progress drawable takes the old one's bounds, so it starts out in the
                // same area.
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                seekBar.setProgressDrawable(progressDrawable);
            }

            // A thumbResId of 0 or less keeps the current thumb and thumb offset.
            if (thumbResId > 0) {
                Drawable thumb = ApplicationInit.appContext.getResources().getDrawable(thumbResId);
                thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                seekBar.setThumb(thumb);

                int thumbOffset = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_thumb_offset);
                seekBar.setThumbOffset(thumbOffset);
            }

            // Minimum and maximum height are set to the same dimension, which fixes the track
            // height.
            int seekbarHeight = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_height);
            setSeekBarMinHeight(seekBar, seekbarHeight);
            setSeekBarMaxHeight(seekBar, seekbarHeight);

            seekBar.setPadding(rect.left, rect.top, rect.right, rect.bottom);
            // The refresh, layout request and invalidate make the new drawables, padding and
            // height take effect.
            ViewHelper.refreshProgressBar(seekBar);
            seekBar.requestLayout();
            seekBar.invalidate();
        }
    }

    public static void setSeekBarMinHeight(SeekBar seekBar, int height) {
        AppHelper.setProgressBarField(seekBar, "mMinHeight", height);
    }

    public static void setSeekBarMaxHeight(SeekBar seekBar, int height) {
        AppHelper.setProgressBarField(seekBar, "mMaxHeight", height);
    }

    /**
     * ORs the flag from getDrawnFlag into the view's private mPrivateFlags, then invalidates the
     * view. If the flag could not be read it is 0, and the OR changes nothing.
     */
    public static void markViewDrawn(View view) {
        if (view != null) {
            try {
                Field field = View.class.getDeclaredField("mPrivateFlags");
                if (field != null) {
                    field.setAccessible(true);
                    int flag = field.getInt(view);
                    flag |= getDrawnFlag();
                    field.setInt(view, flag);
                    view.invalidate();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Moves the children in their original order and keeps each child's layout params. A null
     * layout or an empty source does nothing.
     */
    public static void moveChildren(FrameLayout dst, FrameLayout src) {
        if (dst == null || src == null) {
            return;
        }

        int count = src.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int k = 0; k < count; k++) {
            // each removal shifts the remaining children down, so always take the first one
            View child = src.getChildAt(0);
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // The child must be removed from src first, because addView throws if the view
                // still has a parent.
                src.removeView(child);
                dst.addView(child, layoutParams);
            }
        }
    }

    // View.DRAWN
    private static int getDrawnFlag() {
        // Looks the value up only while the cache is 0. A failed lookup leaves it at 0 and is
        // retried on the next call. A field that reads 0 falls back to 32.
        if (drawnFlag == 0) {
            try {
                Field field = View.class.getDeclaredField("DRAWN");
                if (field != null) {
                    field.setAccessible(true);
                    drawnFlag = field.getInt(null);
                    if (drawnFlag == 0) {
                        drawnFlag = 32;
                    }
                }
            } catch (Exception e) {
                // do nothing;
            }
        }
        return drawnFlag;
    }

    /**
     * 创建一个带Drawable的文本
     */
    public static SpannableStringBuilder buildImageSpannable(String html, DrawableLoader drawableLoader, BitmapDrawableCache cache) {
        return buildImageSpannable(html, drawableLoader, 0, cache);
    }

    /**
     * Returns null for empty html. Parsed spans are kept, and each image's range also gets a
     * RaisedImageSpan. A drawable is taken from the cache when it is not recycled; otherwise it is
     * fetched from the loader. Fetched BitmapDrawables are cached under their URL. A maxWidth of 0
     * or less means no scaling.
     */
    public static SpannableStringBuilder buildImageSpannable(String html, DrawableLoader drawableLoader, int maxWidth, BitmapDrawableCache cache) {
        SpannableStringBuilder spannableStringBuilder = null;
        if (!TextUtils.isEmpty(html)) {
            Spanned spanned = Html.fromHtml(html);
            spannableStringBuilder = new SpannableStringBuilder(spanned);

            ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            for (ImageSpan imageSpan : imageSpans) {
                int start = spanned.getSpanStart(imageSpan);
                int end = spanned.getSpanEnd(imageSpan);

                String imageUrl = imageSpan.getSource();
                Drawable drawable = null;
                if (cache != null) {
                    drawable = cache.get(imageUrl);
                    if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                        drawable = null;
                    }
                }

                if (drawable == null && drawableLoader != null) {
                    drawable = drawableLoader.fetchDrawable(0, null, imageUrl, 0);
                    if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                        if (drawable instanceof BitmapDrawable && cache != null && !TextUtils.isEmpty(imageUrl)) {
                            cache.put(imageUrl, (BitmapDrawable) drawable);
                        }
                    }
                }

                if (drawable != null) {
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    if (maxWidth > 0 && drawableWidth > maxWidth) {
                        // Scales while keeping the aspect ratio, using integer division. Example:
                        // 400x300 with maxWidth 200 gives a height of 300*200/400 = 150 and a
                        // width of 200.
                        drawableHeight = drawableHeight * maxWidth / drawableWidth;
                        drawableWidth = maxWidth;
                    }
                    drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                }

                RaisedImageSpan imgSpan = new RaisedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                spannableStringBuilder.setSpan(imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText != null) {
            Editable mEditable = editText.getText();
            // Empty text leaves the cursor where it is.
            if (mEditable != null && !TextUtils.isEmpty(mEditable) && mEditable instanceof Spannable) {
                Spannable spannable = mEditable;
                Selection.setSelection(spannable, spannable.length());
            }
        }
    }
}
