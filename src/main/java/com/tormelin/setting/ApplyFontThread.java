/*
 * Applies one saved reading scheme, chosen by its index, to the current reading settings on a
 * background thread, then reloads the scheme list and signals the screen's handler.
 * FontItemClickListener shows the waiting indicator and starts this thread. The empty message sent
 * at the end reaches WaitingHandler, which hides the indicator and shows the list again. The same
 * index reads both schemes and schemeDirs, so the two arrays must stay parallel and in range.
 */
package com.tormelin.setting;

class ApplyFontThread extends Thread {
	ApplyFontThread(FontItemClickListener fontItemClickListener, int position) {
		this.fontItemClickListener = fontItemClickListener;
		this.position = position;
	}

	/**
	 * Copies the scheme's fields into settingContent in the same order as the apply option of
	 * SchemeOperationListener. loadSchemes and the handler message come only after every setter,
	 * so the indicator is hidden once all the work is done.
	 */
	public void run() {
		int style = fontItemClickListener.settingFont.schemes[position].getColorStyle();
		fontItemClickListener.settingFont.settingContent
				.setSchemeName(fontItemClickListener.settingFont.schemeDirs[position]
						.getName());
		fontItemClickListener.settingFont.settingContent.setColorStyle(style);
		// A custom style takes its colour from getCustomColor, and any other style takes a colour
		// scheme, so only one of the two is written.
		if (style == ThemeStyle.getCustomStyle())
			fontItemClickListener.settingFont.settingContent
					.setCustomColor(fontItemClickListener.settingFont.schemes[position]
							.getCustomColor());
		else
			fontItemClickListener.settingFont.settingContent
					.setColorScheme(fontItemClickListener.settingFont.schemes[position]
							.getColorScheme());
		fontItemClickListener.settingFont.settingContent
				.setTextSize(fontItemClickListener.settingFont.schemes[position].getTextSize(),
						true);
		fontItemClickListener.settingFont.settingContent
				.setTypefaceName(fontItemClickListener.settingFont.schemes[position].getTypeface());
		fontItemClickListener.settingFont.settingContent
				.setTextColor(fontItemClickListener.settingFont.schemes[position].getTextColor());
		fontItemClickListener.settingFont.settingContent
				.setCharSpacing(fontItemClickListener.settingFont.schemes[position].getCharSpacing());
		fontItemClickListener.settingFont.settingContent
				.setLineSpacing(fontItemClickListener.settingFont.schemes[position]
						.getLineSpacing());
		fontItemClickListener.settingFont.settingContent
				.setParagraphSpacing(fontItemClickListener.settingFont.schemes[position].getParagraphSpacing());
		fontItemClickListener.settingFont.settingContent
				.setIndent(fontItemClickListener.settingFont.schemes[position].getIndent());
		fontItemClickListener.settingFont.settingContent
				.setShowChapterName(fontItemClickListener.settingFont.schemes[position]
						.isShowChapterName());
		fontItemClickListener.settingFont.settingContent
				.setPaddingTop(fontItemClickListener.settingFont.schemes[position]
						.getTopMargin());
		fontItemClickListener.settingFont.settingContent
				.setPaddingBottom(fontItemClickListener.settingFont.schemes[position]
						.getBottomMargin());
		fontItemClickListener.settingFont.settingContent
				.setPaddingLeft(fontItemClickListener.settingFont.schemes[position]
						.getLeftMargin());
		fontItemClickListener.settingFont.settingContent
				.setPaddingRight(fontItemClickListener.settingFont.schemes[position]
						.getRightMargin());
		fontItemClickListener.settingFont.loadSchemes();
		fontItemClickListener.settingFont.handler.sendEmptyMessage(0);
	}

	final FontItemClickListener fontItemClickListener;
	/**
	 * Row index taken from the clicked view's id; it indexes both schemes and schemeDirs.
	 */
	private final int position;
}
