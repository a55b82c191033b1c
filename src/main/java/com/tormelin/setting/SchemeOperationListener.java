/*
 * Carries out the operation picked in the scheme dialog for one saved scheme. Choice 0 applies the
 * scheme: every stored field is copied into settingContent on the UI thread, then
 * ApplySchemeThread reloads the list in the background. Any other choice deletes the scheme
 * through DeleteSchemeThread. In both branches the waiting indicator is shown before the thread
 * starts and the dialog is dismissed, and WaitingHandler hides the indicator once the thread sends
 * its message.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class SchemeOperationListener implements DialogInterface.OnClickListener {
	SchemeOperationListener(SchemeItemClickListener schemeItemClickListener,
			int position) {
		this.schemeItemClickListener = schemeItemClickListener;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only index 0 applies the scheme, and every other index deletes it.
		if (which == 0) {
			int style = schemeItemClickListener.settingFont.schemes[position]
					.getColorStyle();
			schemeItemClickListener.settingFont.settingContent
					.setSchemeName(schemeItemClickListener.settingFont.schemeDirs[position]
							.getName());
			schemeItemClickListener.settingFont.settingContent.setColorStyle(style);
			// A custom style takes the scheme's custom colour, and any other style takes its
			// colour scheme, so only one of them is written.
			if (style == ThemeStyle.getCustomStyle()) {
				schemeItemClickListener.settingFont.settingContent
						.setCustomColor(schemeItemClickListener.settingFont.schemes[position]
								.getCustomColor());
			} else {
				schemeItemClickListener.settingFont.settingContent
						.setColorScheme(schemeItemClickListener.settingFont.schemes[position]
								.getColorScheme());
			}
			// The text size is saved.
			schemeItemClickListener.settingFont.settingContent.setTextSize(
					schemeItemClickListener.settingFont.schemes[position]
							.getTextSize(), true);
			// The remaining setters copy the typeface, colour, spacings, indent, chapter-name flag
			// and the four margins, in the same order that ApplyFontThread uses.
			schemeItemClickListener.settingFont.settingContent.setTypefaceName(
					schemeItemClickListener.settingFont.schemes[position]
							.getTypeface());
			schemeItemClickListener.settingFont.settingContent
					.setTextColor(schemeItemClickListener.settingFont.schemes[position]
							.getTextColor());
			schemeItemClickListener.settingFont.settingContent
					.setCharSpacing(schemeItemClickListener.settingFont.schemes[position]
							.getCharSpacing());
			schemeItemClickListener.settingFont.settingContent
					.setLineSpacing(schemeItemClickListener.settingFont.schemes[position]
							.getLineSpacing());
			schemeItemClickListener.settingFont.settingContent
					.setParagraphSpacing(schemeItemClickListener.settingFont.schemes[position]
							.getParagraphSpacing());
			schemeItemClickListener.settingFont.settingContent
					.setIndent(schemeItemClickListener.settingFont.schemes[position]
							.getIndent());
			schemeItemClickListener.settingFont.settingContent
					.setShowChapterName(schemeItemClickListener.settingFont.schemes[position]
							.isShowChapterName());
			schemeItemClickListener.settingFont.settingContent
					.setPaddingTop(schemeItemClickListener.settingFont.schemes[position]
							.getTopMargin());
			schemeItemClickListener.settingFont.settingContent
					.setPaddingBottom(schemeItemClickListener.settingFont.schemes[position]
							.getBottomMargin());
			schemeItemClickListener.settingFont.settingContent
					.setPaddingLeft(schemeItemClickListener.settingFont.schemes[position]
							.getLeftMargin());
			schemeItemClickListener.settingFont.settingContent
					.setPaddingRight(schemeItemClickListener.settingFont.schemes[position]
							.getRightMargin());
			// Unlike ApplyFontThread, the setters run here on the UI thread, so the background
			// thread only reloads the list.
			schemeItemClickListener.settingFont.showWaiting(0);
			new ApplySchemeThread(this).start();
			schemeItemClickListener.settingFont.schemeDialog.dismiss();
		} else {
			// The delete branch passes position on because DeleteSchemeThread needs it to find the
			// folder.
			schemeItemClickListener.settingFont.showWaiting(0);
			new DeleteSchemeThread(this, position).start();
			schemeItemClickListener.settingFont.schemeDialog.dismiss();
		}
	}

	final SchemeItemClickListener schemeItemClickListener;
	/**
	 * Row index of the scheme, used for both schemes and schemeDirs.
	 */
	private final int position;
}
