package com.tormelin.widgets.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * A list adapter with header views before and footer views after the rows of the adapter it
 * wraps. The header and footer lists are read as they are at each call.
 */
public class HeaderFooterAdapter extends BaseAdapter {

	private final ListAdapter adapter;
	private final List<HeaderFooterItem> headers;
	private final List<HeaderFooterItem> footers;

	public HeaderFooterAdapter(ListAdapter adapter, List<HeaderFooterItem> headers, List<HeaderFooterItem> footers) {
		this.adapter = adapter;
		this.headers = headers;
		this.footers = footers;
		// Changes of the wrapped adapter are passed on, so the list redraws with them.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	private int headerCount() {
		return headers == null ? 0 : headers.size();
	}

	private int footerCount() {
		return footers == null ? 0 : footers.size();
	}

	/** @return the header or footer at the position, or null for a row of the wrapped adapter */
	private HeaderFooterItem fixedItem(int position) {
		int h = headerCount();
		if (position < h) {
			return headers.get(position);
		}
		int rows = adapter.getCount();
		// With 2 headers and 5 rows: 0 and 1 are headers, 2 to 6 are rows 0 to 4, and 7 is footer
		// 0.
		return position - h >= rows ? footers.get(position - h - rows) : null;
	}

	@Override
	public int getCount() {
		return headerCount() + adapter.getCount() + footerCount();
	}

	@Override
	public Object getItem(int position) {
		HeaderFooterItem item = fixedItem(position);
		return item != null ? item.tag : adapter.getItem(position - headerCount());
	}

	@Override
	public long getItemId(int position) {
		// Headers and footers all get id -1.
		return fixedItem(position) != null ? -1 : adapter.getItemId(position - headerCount());
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids follow the wrapped adapter alone.
		return adapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeaderFooterItem item = fixedItem(position);
		// A fixed item gives back its own view each time and ignores convertView.
		return item != null ? item.view : adapter.getView(position - headerCount(), convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// the fixed views take the extra type, which the list never recycles
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return fixedItem(position) != null ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCount());
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because a fixed item can be unselectable, so the list must ask isEnabled for each
		// position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		HeaderFooterItem item = fixedItem(position);
		return item != null ? item.isSelectable : adapter.isEnabled(position - headerCount());
	}
}
