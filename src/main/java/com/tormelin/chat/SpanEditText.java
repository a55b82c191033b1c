/*
 * EditText whose selection getters stretch a one-character selection over an ImageSpan at the end
 * of the text. getSelectionStart caches its result in cachedSelectionStart and getSelectionEnd
 * reads that cache, so the end adjustment depends on an earlier call to getSelectionStart.
 */
package com.tormelin.chat;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.EditText;

/**
 * 一个重写了方法的EditText
 */

public class SpanEditText extends EditText {

	/**
	 * Last start computed by getSelectionStart and shared with getSelectionEnd; it is 0 before any
	 * call.
	 */
	private int cachedSelectionStart = 0;

	public SpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "text")
	public int getSelectionStart() {
		CharSequence total = getText();
		int start = -1;
		if (total instanceof Spanned) {
			Spanned sp = (Spanned) total;
			start = sp.getSpanStart(Selection.SELECTION_START);
			cachedSelectionStart = start;
			
			// Only a cursor one character before the end is moved; for example, with text
			// "hi[smile]" (length 9), cursor 8 and last span source "[smile]", lastIndexOf gives
			// 2, and 2 + 7 equals 9, so the start becomes 2.
			if (cachedSelectionStart + 1 == total.length()) {
				Editable edit = getEditableText();
				
				ImageSpan[] imgSpans = edit.getSpans(cachedSelectionStart,total.length(), ImageSpan.class);
				if (imgSpans != null && imgSpans.length > 0) {
					String lastImg = imgSpans[imgSpans.length - 1].getSource();
					int lastStart = total.toString().lastIndexOf(lastImg);
					// The source must end exactly at the end of the text; otherwise the raw span
					// start is kept.
					if (lastStart != -1 && lastImg.length() + lastStart == total.length()){
						cachedSelectionStart = lastStart;
					}
				}
			}
			
			start = cachedSelectionStart;
		}

		return start;
	}

	@Override
	@ViewDebug.ExportedProperty(category = "text")
	public int getSelectionEnd() {
		CharSequence total = getText();
		int end = -1;
		if (total instanceof Spanned) {
			Spanned sp = (Spanned) total;
			end = sp.getSpanEnd(Selection.SELECTION_END);

			Editable edit = getEditableText();

			ImageSpan[] imgSpans = edit.getSpans(
					cachedSelectionStart, total.length(), ImageSpan.class);// 记录编辑文本框中结束选择的最后一个Image文本
			// Widening applies only when the end is one past the cached start, which is a
			// single-character selection.
			if (imgSpans != null && imgSpans.length > 0
					&& cachedSelectionStart == end - 1) {
				// The first span whose source text appears starting at cachedSelectionStart sets
				// the end just past that source, and a source that would run past the end of the
				// text stops the search.
				for (ImageSpan img : imgSpans) {

					String imgSource = img.getSource();
					// 如果当前图片源超出范围添,退出循环
					if (cachedSelectionStart + imgSource.length() > total
							.length()) {
						break;
					}
					if (!TextUtils.isEmpty(imgSource)
							&& imgSource.equals(total.subSequence(cachedSelectionStart,
											cachedSelectionStart + imgSource.length()).toString())) {
						end = cachedSelectionStart + imgSource.length();
						break;
					}
				}
			}

		}

		return end;
	}
}
