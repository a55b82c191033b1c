package com.tormelin.widgets.adapter;

import android.view.View;

/**
 * A fixed view shown above or below a list's rows, with its data and whether it can be selected.
 */
public class HeaderFooterItem {

	public final View view;
	/**
	 * What getItem returns for this item's position.
	 */
	public final Object tag;
	/**
	 * False makes the list treat the item as disabled, through isEnabled.
	 */
	public final boolean isSelectable;

	public HeaderFooterItem(View view, Object tag, boolean isSelectable) {
		this.view = view;
		this.tag = tag;
		this.isSelectable = isSelectable;
	}
}
