/*
 * Input filter that compares each edit with the system clipboard text and stores in pasteEnd the
 * index just past the inserted text. It sets pasteMatched when the inserted text equals the
 * clipboard contents. After that, pasteEnd stays frozen until a caller clears the flag through
 * setPasteMatched.
 */
package com.tormelin.chat;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 拦截粘贴输入的过滤器，记录粘贴文本的结束位置
 */
public class ClipboardInputFilter implements InputFilter {

	/**
	 * Destination index just past the recorded insertion; for example, pasting "abc" at dstart 4
	 * gives 7.
	 */
	private int pasteEnd;
	private boolean pasteMatched = false;
	private boolean skipNextFilter = false;
	private ClipboardManager clipboard;

	public ClipboardInputFilter(Context context) {
		clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// When pasteMatched is set and the clipboard holds text, neither branch runs, so pasteEnd
		// is left unchanged.
		if (clipboard.getText() != null && !pasteMatched) {
			if (!skipNextFilter) {
				String clipboardStr = clipboard.getText().toString();
				if (source.toString().equals(clipboardStr)) {
					pasteMatched = true;
					pasteEnd = dstart + clipboardStr.length();
				} else {
					pasteEnd = dstart + source.length();
					// Returning null tells the framework to accept the original replacement text
					// unchanged.
					source = null;
				}
			} else {
				// The skipped edit is neither compared nor recorded, and each
				// setSkipNextFilter(true) exempts just one edit.
				skipNextFilter = false;
			}
		} else if (clipboard.getText() == null) {
			pasteEnd = dstart + source.length();
		}
		return source;
	}

	public void setPasteMatched(boolean matched) {
		this.pasteMatched = matched;
	}

	public void setPasteEnd(int end) {
		this.pasteEnd = end;
	}

	public boolean getPasteMatched() {
		return this.pasteMatched;
	}

	public int getPasteEnd() {
		return this.pasteEnd;
	}

	public void setSkipNextFilter(boolean skip) {
		this.skipNextFilter = skip;
	}

	public boolean getSkipNextFilter() {
		return this.skipNextFilter;
	}
}
