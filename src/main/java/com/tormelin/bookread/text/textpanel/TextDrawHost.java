/*
 * Adapts a TextDraw to the TextPanelHost interface that TextSelectionController uses, forwarding
 * each call to a field or method of the same TextDraw. It keeps no state of its own, so each value
 * reflects the view at the moment of the call. Several getters map to differently named fields:
 * getPageHeight returns fontSize, getLineCount returns lineSpacing, getViewWidth returns pageWidth
 * and getPageIndex returns the view height.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.tormelin.favorite.data.FavoriteRange;

import java.io.IOException;

class TextDrawHost implements TextSelectionController.TextPanelHost {

	TextDrawHost(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	final TextDraw textDraw;

	@Override
	public Context getContext() {
		return textDraw.context;
	}

	@Override
	public View getView() {
		return textDraw;
	}

	@Override
	public float getPageScrollX() {
		return textDraw.scrollOffset;
	}

	@Override
	public long getFileOffset() throws IOException {
		// Reads the reader's current position; an IOException from the reader passes straight to
		// the caller.
		return textDraw.reader.getPosition();
	}

	@Override
	public int getMargin() {
		return textDraw.columnGap;
	}

	@Override
	public int getPageIndex() {
		return textDraw.getHeight();
	}

	@Override
	public float getGapHeight() {
		// One line pitch, font size plus line spacing, e.g. 16 + 4 = 20.
		return textDraw.fontSize + textDraw.lineSpacing;
	}

	@Override
	public PageList<TextPage> getPageLayout() {
		return textDraw.pageCache;
	}

	@Override
	public TextDraw.PagePosition findPositionAt(float y, boolean checkIgnore) {
		return textDraw.findPosition(y, checkIgnore);
	}

	@Override
	public float getLineSpacing(int offset) {
		return textDraw.heightOfPages(offset);
	}

	@Override
	public int getOffsetTop() {
		return textDraw.pageHeight;
	}

	@Override
	public Paint getPaint() {
		return textDraw.paint;
	}

	@Override
	public TextDraw.ClickTarget findLineAt(float y) {
		return textDraw.findTextAt(y);
	}

	@Override
	public int getViewHeight() {
		return textDraw.viewHeight;
	}

	@Override
	public int getViewWidth() {
		return textDraw.pageWidth;
	}

	@Override
	public int getPageHeight() {
		return textDraw.fontSize;
	}

	@Override
	public int getLineCount() {
		return textDraw.lineSpacing;
	}

	@Override
	public void refresh() {
		textDraw.invalidate();
	}

	@Override
	public boolean isPagingEnabled() {
		return textDraw.isNoteAvailable;
	}

	@Override
	public boolean isVerticalMode() {
		// True when the page is wider than the view is tall, e.g. pageWidth 1920 against
		// viewHeight 1080.
		return textDraw.pageWidth > textDraw.viewHeight;
	}

	@Override
	public void onPageChanged() {
		textDraw.drawAdjacentPages();
	}

	@Override
	public void scheduleTask(Runnable task) {
		textDraw.removeTask(task);
	}

	@Override
	public void showMessage(int pageCount) {
		// The tool-control handler may be unset, and then nothing is sent; otherwise pageCount
		// travels as the message's what code.
		if (textDraw.toolControlHandler != null) {
			textDraw.toolControlHandler.sendEmptyMessage(pageCount);
		}
	}

	@Override
	public void setFavoriteSelection(FavoriteRange range) {
		textDraw.setCurNoteBean(range);
	}

	@Override
	public void setMagnifyingState(boolean enable) {
		textDraw.longPressActive = enable;
	}
}
