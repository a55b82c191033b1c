/*
 * Builds paints and margins for the reading panel from ReadSettings and dimension resources,
 * rounding dimensions to whole pixels by adding 0.5 and truncating. Each margin method returns a
 * new Margins object, so callers may change it freely. The detail and chapter-header margins start
 * from the page or chapter-name margins, move left by the layout's left padding and grow on the
 * right by 4dp.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.ApplicationInit;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.view.Margins;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

public class PanelStyles {

	/**
	 * Turn mode 1 is what the info-strip painters require before they draw anything.
	 */
	public static boolean isPageMode() {
		return ReadSettings.getInstance().getTurnMode() == 1;
	}

	/**
	 * 创建文字画笔
	 * 
	 * @return
	 */
	public static Paint createTextPaint() {
		// Uses the info colour and the resource text size, with anti-aliasing and round joins and
		// caps.
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		textPaint.setStrokeCap(Paint.Cap.ROUND);

		textPaint.setColor(ReadSettings.getInstance().getInfoColor());

		textPaint.setTextSize(ApplicationInit.appContext.getResources()
				.getDimension(R.dimen.read_ui_real_textsize));

		return textPaint;
	}

	/**
	 * 创建背景画笔
	 * 
	 * @return
	 */
	public static Paint createBackPaint() {
		Paint paint = new Paint();
		paint.setColor(ReadSettings.getInstance().getBackgroundColor());
		return paint;
	}

	/**
	 * Two dimension values, each rounded to a pixel, fill all four sides.
	 */
	public static Margins createPageMargins() {
		Margins result = new Margins((int) (ApplicationInit.appContext
				.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f), (int) (ApplicationInit.appContext
				.getResources().getDimension(
						R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f),
				(int) (ApplicationInit.appContext.getResources().getDimension(
						R.dimen.read_ui_real_padding_lr) + 0.5f),
				(int) (ApplicationInit.appContext.getResources().getDimension(
						R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f));
		return result;
	}

	/**
	 * 创建片头子布局的边距
	 * 
	 * @return
	 */
	public static Margins createDetailMargins() {
		// The page margins are a fresh object, so the adjustments below affect only this result.
		Margins result = createPageMargins();

		result.left -= LayoutPadding.getPadding().left;
		result.right += AppHelper.dipToPxInt(4.0f);

		return result;
	}

	/**
	 * 创建标题边距
	 * 
	 * @return
	 */
	public static Margins createChapterNameMargins() {
		int paddingLr = 0;
		int paddingTb;
		// On an Error during the lookups the vertical padding becomes 0, and the horizontal
		// padding keeps whatever was already read, or 0 if the first lookup failed.
		try {
			paddingLr = (int) (ApplicationInit.appContext
					.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
			paddingTb = (int) (ApplicationInit.appContext.getResources().getDimension(
							R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
		} catch (Error e) {
			e.printStackTrace();
			paddingTb = 0;
		}
		return new Margins(paddingLr, paddingTb, paddingLr, 0);
	}

	/**
	 * 创建片头子布局的标题边距
	 * 
	 * @return
	 */
	public static Margins createChapterHeaderMargins() {
		Margins result = createChapterNameMargins();

		result.left -= LayoutPadding.getPadding().left;
		result.right += AppHelper.dipToPxInt(4.0f);

		return result;
	}
}
