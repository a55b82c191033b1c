package com.tormelin.bookread.text;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The reader's top menu: the items of its top bar, by place; an item shows its icon above its word.
 */
public class ReaderTopMenu {
	private final ViewGroup bar;

	ReaderTopMenu(ViewGroup bar) {
		this.bar = bar;
	}

	/**
	 * The child at index must be a TextView, since the cast fails on anything else. The icon goes
	 * in the top drawable slot, so it sits above the item's word.
	 */
	public void setItemIcon(int index, int resId) {
		((TextView) bar.getChildAt(index)).setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}
}
