/*
 * Static helpers draw a page's info strip: a left-aligned detail line, a centred title, and a
 * battery icon followed by its percentage. Another helper measures the height of a text area.
 * drawDetailText, drawTitleText and drawStatusLine do nothing unless the turn mode is 1, as
 * PanelStyles.isPageMode reports. When the mode is 1 they set the paint to the info colour and
 * pass the strip height, the detail margins and FlingHelper's info offset to a lower-level
 * routine. Those lower routines set the paint's alignment to LEFT and leave it that way.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View.MeasureSpec;

import com.tormelin.ApplicationInit;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.view.Margins;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.text.DecimalFormat;

public class PageInfoPainter {

	/**
	 * A private constructor, so the class is used only through its static methods.
	 */
	private PageInfoPainter() {
	}

	/**
	 * With details shown, returns the dimension rounded to the nearest pixel (+0.5 then
	 * truncation, so 39.6 becomes 40). Otherwise it returns 2dp in turn mode 1, or 0.
	 */
	public static final int getDetailHeight() {

		return ReadSettings.getInstance().isShowReadDetail() ? (int) (ApplicationInit.appContext
				.getResources().getDimension(
						R.dimen.read_ui_real_read_detail_height) + 0.5f)
				: ReadSettings.getInstance().getTurnMode() == 1 ? AppHelper.dipToPxInt(2.0f) : 0;
	}

	/**
	 * The canvas argument is not used; the value comes only from FlingHelper.
	 */
	public static final int getLayoutHeight(Canvas canvas) {
		return FlingHelper.getInstance().getInfoOffset();
	}

	/**
	 * 画头部说明文字
	 */
	public static void drawDetailText(Canvas canvas, Paint paint, String detail) {
		if (canvas == null || paint == null || !PanelStyles.isPageMode())
			return;

		paint.setColor(ReadSettings.getInstance().getInfoColor());
		// When details are hidden the height passed is 2dp or 0, so the vertical centring uses
		// that small band.
		drawLeftAlignedText(canvas, paint, getDetailHeight(),
				PanelStyles.createDetailMargins(), detail, getLayoutHeight(canvas));
	}

	/**
	 * 
	 * @param canvas
	 * @param paint
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param margin
	 *            边距
	 * @param text
	 *            要写的文字
	 * @param yOffset
	 *            文字垂直方向偏移量
	 */
	public static void drawCenteredText(Canvas canvas, Paint paint, int width,
			int height, Margins margin, String text,
			int yOffset) {
		if (canvas == null || paint == null)
			return;

		paint.setTextAlign(Paint.Align.LEFT);

		// 边距
		int l = margin != null ? margin.left : 0;
		int t = margin != null ? margin.top : 0;
		int r = margin != null ? margin.right : 0;
		int b = margin != null ? margin.bottom : 0;

		// 要画的文字长度
		float w = paint.measureText(text);

		// Centres the text between the margins: width 400, l 20, r 30 and text width 100 give
		// (400-20-30-100)/2+20 = 145.
		float x = ((width - l - r - w) / 2) + l;
		FontMetrics fm = paint.getFontMetrics();
		// Centres a box one ascent tall between the top and bottom margins, then moves to its
		// baseline. For height 60, t 10, b 10, ascent -20 and leading 0, y = (60-10-10-20)/2 + 20
		// + 10 = 40, plus yOffset.
		float baseLine = -fm.ascent;
		float y = ((height - t - b - baseLine) / 2) + baseLine - fm.leading + t
				+ yOffset;

		canvas.drawText(text, x, y, paint);
	}

	public static void drawTitleText(Canvas canvas, Paint paint, String title,
			boolean padding) {
		if (canvas == null || paint == null || !PanelStyles.isPageMode())
			return;

		paint.setColor(ReadSettings.getInstance().getInfoColor());

		int width = canvas.getWidth();
		// The left padding goes through LayoutPadding.toPixels, while the right padding is
		// subtracted as returned and only when not in full screen.
		if (padding) {
			width -= LayoutPadding.toPixels(LayoutPadding.getPadding().left);
			if (!ReadSettings.getInstance().isFullScreen()) {// 如果显示状态条
				width -= LayoutPadding.getPadding().right;
			}
		}

		drawCenteredText(canvas, paint, width, (int) (ApplicationInit.appContext
				.getResources().getDimension(
						R.dimen.read_ui_real_read_detail_height) + 0.5f),
				PanelStyles.createDetailMargins(), title, getLayoutHeight(canvas));

	}

	/**
	 * 使文字居左
	 * 
	 * @param canvas
	 * @param paint
	 * @param height
	 *            高度
	 * @param margin
	 *            边距
	 * @param text
	 *            要写的文字
	 * @param yOffset
	 *            文字垂直方向偏移量
	 */
	public static void drawLeftAlignedText(Canvas canvas, Paint paint,
			int height, Margins margin, String text, int yOffset) {
		if (canvas == null || paint == null)
			return;

		paint.setTextAlign(Paint.Align.LEFT);

		// 边距
		int l = margin != null ? margin.left : 0;
		int t = margin != null ? margin.top : 0;
		int b = margin != null ? margin.bottom : 0;

		// The horizontal position comes from TextDraw.leftMargin instead of the margins; the
		// vertical placement matches drawCenteredText.
		float x = TextDraw.leftMargin;
		FontMetrics fm = paint.getFontMetrics();
		float baseLine = -fm.ascent;
		float y = ((height - t - b - baseLine) / 2) + baseLine - fm.leading + t
				+ yOffset;

		canvas.drawText(text, x, y, paint);
	}

	public static void drawStatusLine(Canvas canvas, Paint paint,
			float batteryLevel, boolean padding) {
		if (canvas == null || paint == null || !PanelStyles.isPageMode())
			return;

		paint.setColor(ReadSettings.getInstance().getInfoColor());

		int width = canvas.getWidth();
		if (padding) {
			width -= LayoutPadding.toPixels(LayoutPadding.getPadding().left);
			if (!ReadSettings.getInstance().isFullScreen()) {// 如果显示状态条
				width -= LayoutPadding.getPadding().right;
			}
		}
		// The icon is 17dp wide and 9dp tall, and the strip height is the detail dimension rounded
		// to the nearest pixel.
		drawBatteryIcon(canvas, paint, width,
				(int) (ApplicationInit.appContext.getResources().getDimension(
						R.dimen.read_ui_real_read_detail_height) + 0.5f),
				PanelStyles.createDetailMargins(),
				AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 17.0f),
				AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 9.0f),
				batteryLevel, getLayoutHeight(canvas));
	}

	/**
	 * batteryLevel is a fraction from 0 to 1. Every part of the icon is shifted left by vw, the
	 * width of the percentage text, so the text drawn to the right of the nub stays within the
	 * computed right edge.
	 */
	public static void drawBatteryIcon(Canvas canvas, Paint paint, int width,
			int height, Margins margin, float iw, float ih,
			float batteryLevel, int yOffset) {
		if (canvas == null || paint == null) {
			return;
		}

		paint.setTextAlign(Paint.Align.LEFT);

		// 边距
		int t = margin != null ? margin.top : 0;
		int r = margin != null ? margin.right : 0;
		int b = margin != null ? margin.bottom : 0;

		// 剩余电量
		DecimalFormat decimalFormat = new DecimalFormat("###0");
		// Scales the fraction to a whole-number percentage: 0.57 becomes "57%".
		String remaindPower = decimalFormat.format(100 * batteryLevel) + "%";
		float vw = paint.measureText(remaindPower);
		Rect padding = LayoutPadding.getPadding();
		float x = 0;
		// In turn mode 1 the right padding is removed only outside full screen. In the other mode,
		// full screen removes left+right, and otherwise the expression left+right-left leaves just
		// the right padding.
		if (ReadSettings.getInstance().getTurnMode() == 1) {
			x = width - iw - AppHelper.dipToPixel(2.8f)
					- TextDraw.fontSize2
					- (ReadSettings.getInstance().fullScreen ? 0 : padding.right);
		} else {
			x = width
					- iw
					- AppHelper.dipToPixel(2.8f)
					- TextDraw.fontSize2
					- (ReadSettings.getInstance().fullScreen ? padding.left + padding.right
							: (padding.left + padding.right - padding.left));
		}
		// Centres the icon between the top and bottom margins, then adds yOffset and 2dp.
		float y = ((height - t - b - ih) / 2) + t + yOffset
				+ AppHelper.dipToPixel(2.0f);
		// 画电池顶部
		float ivw = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.00f);
		float pw = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 4.00f);
		float px = x + iw - ivw;
		float py = (ih - pw) / 2 + y;

		float pr = px + ivw;
		canvas.drawRect(px - vw, py, pr - vw, py + pw, paint);
		// 画边框
		// left
		canvas.drawRect(x + 0 - vw, y, x + ivw - vw, y + ih, paint);
		// top
		canvas.drawRect(x + 0 - vw, y, x + iw - ivw - vw, y + ivw, paint);
		// right
		float rx = x + iw - 2 * ivw;
		canvas.drawRect(rx - vw, y, rx + ivw - vw, y + ih, paint);
		// bottom
		float by = y + ih - ivw;
		canvas.drawRect(x + 0 - vw, by, x + iw - ivw - vw, by + ivw, paint);

		/* 画电池的镶芯 */
		float padx = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.50f);
		float pady = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.50f);
		float padw = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.50f
				+ 1.00f);
		float padh = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.50f);
		float nx = x + padx;
		float ny = y + pady;
		float nw = (iw - padx - padw);
		float nh = (ih - pady - padh);
		// 画电池内芯
		py = ny + nh;
		// The percentage baseline sits 1dp below the bottom of the fill.
		y = py + AppHelper.dipToPxInt(1.0f);
		canvas.drawText(remaindPower, pr - vw + AppHelper.dipToPxInt(2.0f), y,
				paint);
		// Fill width scales with the level: 0.5 fills half the inner width, and 0 gives a
		// zero-width rectangle.
		canvas.drawRect(nx - vw, ny, nx + (nw * batteryLevel) - vw, py, paint);

	}

	/**
	 * 测量文字区域高度
	 */
	public static int measureHeight(int modeSpec, Paint textPaint,
			Margins margin, float lineHeight) {
		if (textPaint == null)
			return 0;

		int modeType = MeasureSpec.getMode(modeSpec);
		int specSize = MeasureSpec.getSize(modeSpec);
		if (modeType == MeasureSpec.EXACTLY) {
			return specSize;
		} else {
			int marginTop = margin != null ? margin.top : 0;
			int marginBottom = margin != null ? margin.bottom : 0;

			FontMetrics fm = textPaint.getFontMetrics();
			float fontHeight = fm.bottom - fm.top;
			lineHeight = lineHeight > fontHeight ? lineHeight : fontHeight;

			int height = marginBottom + marginTop + (int) (0.5f + lineHeight);
			if (modeType == MeasureSpec.AT_MOST) {
				height = Math.min(height, specSize);
			}
			return height;
		}
	}
}
