/*
 * Places a ListView inside the pull frame and limits the frame to header pulls, making a
 * pull-to-refresh list. The constructor calls the base setMode and listener setter directly,
 * because this class's own versions throw. It registers itself as the header listener, so onMove
 * and onRefresh are forwarded to an OnListRefreshListener. Adapters are wrapped in a
 * HeaderFooterAdapter together with lists of extra header and footer items kept here, and changes
 * to those lists ask the adapter to refresh. The base frame's footer APIs are replaced by
 * overrides that throw.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.widgets.adapter.HeaderFooterAdapter;
import com.tormelin.widgets.adapter.HeaderFooterItem;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class BookShelfListLayout extends BookShelfBaseLayout implements BookShelfBaseLayout.OnRefreshListener {

	private ListView listView;
	private View listFooterView;
	private ListAdapter listAdapter;
	private ArrayList<HeaderFooterItem> headerItems;
	private ArrayList<HeaderFooterItem> footerItems;
	/**
	 * Installed on the ListView at creation. An external listener is stored separately in
	 * scrollListener instead of replacing it.
	 */
	private AbsListView.OnScrollListener innerScrollListener = new BookShelfScrollListener(this);
	OnListRefreshListener refreshListener;
	AbsListView.OnScrollListener scrollListener;

	public BookShelfListLayout(Context context) {
		this(context, null);
	}

	public BookShelfListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Goes through super because the overrides below throw. Header-only mode means upward
		// drags never reveal the footer.
		super.setMode(BookShelfBaseLayout.MODE_HEADER);
		super.setOnHeaderViewRefreshListener(this);
		// By now the base constructor has added the footer and error views. initLists detaches the
		// error view, and the list view added afterwards becomes the last child, which
		// findTouchedChild checks first.
		initLists();
		initViews();
	}

	private void initLists() {
		removeErrorView();
		headerItems = new ArrayList<HeaderFooterItem>();
		footerItems = new ArrayList<HeaderFooterItem>();
	}

	private void initViews() {
		initListFooter();
		initListView();
	}

	private void initListFooter() {
		listFooterView = View.inflate(getContext(), R.layout.meta_footer, null);
		// Hidden by default. It is added to the ListView as a footer, and addListFooter and
		// removeListFooter attach or detach it later.
		listFooterView.setVisibility(View.GONE);
	}

	private void initListView() {
		listView = new ListView(getContext());

		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		// Color 0 is fully transparent, so pressed rows show no selector highlight and scrolling
		// uses no solid cache background.
		listView.setSelector(new ColorDrawable(0));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);

		listView.addFooterView(listFooterView);
		listView.setOnScrollListener(innerScrollListener);

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(listView, p);
	}

	public void setDivider(Drawable divider) {
		if (listView != null) {
			listView.setDivider(divider);
		}
	}

	public void setDividerHeight(int height) {
		if (listView != null) {
			listView.setDividerHeight(height);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		}
	}

	public void setOnRefreshListListener(OnListRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnExternalScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Called by the base frame when a header refresh starts, whether from a pull or from
	 * startRefresh. It is forwarded only if a list listener is set.
	 */
	@Override
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Receives the frame's scroll during header movement, such as -headerHeight while loading, and
	 * passes it on.
	 */
	@Override
	public void onMove(int offset) {
		if (refreshListener != null) {
			refreshListener.onMove(offset);
		}
	}

	public void addHeaderToList(View view) {
		addHeaderItem(view, null, true);
	}

	public void addHeaderItem(View view, Object tag, boolean isSelectable) {
		addItem(view, tag, isSelectable, headerItems);
	}

	public void removeHeaderItem(View view) {
		removeItem(view, headerItems);
	}

	public boolean hasHeaderItem(View view) {
		return hasItem(view, headerItems);
	}

	public void addFooterToList(View view) {
		addFooterItem(view, null, true);
	}

	public void addFooterItem(View view, Object tag, boolean isSelectable) {
		addItem(view, tag, isSelectable, footerItems);
	}

	public boolean hasFooterItem(View view) {
		return hasItem(view, footerItems);
	}

	public void removeFooterItem(View view) {
		removeItem(view, footerItems);
	}

	/**
	 * Appends to the given list and asks the adapter to refresh. There is no duplicate check, so
	 * the same view can be added twice.
	 */
	private void addItem(View view, Object tag, boolean isSelectable, ArrayList<HeaderFooterItem> items) {
		if (items != null) {
			items.add(new HeaderFooterItem(view, tag, isSelectable));
			notifyItemsChanged();
			invalidate();
		}
	}

	/**
	 * Matches by identity and removes only the first match, so a view added twice needs two calls.
	 */
	private void removeItem(View view, ArrayList<HeaderFooterItem> items) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				if (items.get(i).view == view) {
					items.remove(i);
					notifyItemsChanged();
					invalidate();
					return;
				}
			}
		}
	}

	/**
	 * Only a BaseAdapter can be notified; if no adapter is set yet, the lists are picked up when
	 * setAdapter wraps them.
	 */
	private void notifyItemsChanged() {
		if (listAdapter instanceof BaseAdapter) {
			((BaseAdapter) listAdapter).notifyDataSetChanged();
		}
	}

	private boolean hasItem(View view, ArrayList<HeaderFooterItem> items) {
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				if (items.get(i).view == view) {
					return true;
				}
			}
		}
		return false;
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * adapter放入包装类中后再设置给ListView
	 */
	public void setAdapter(ListAdapter adapter) {
		// Each call builds a new wrapper around the given adapter and the current header and
		// footer item lists; null clears the list.
		if (listView != null) {
			if (adapter != null) {
				listAdapter = new HeaderFooterAdapter(adapter, headerItems, footerItems);
			} else {
				listAdapter = null;
			}
			listView.setAdapter(listAdapter);
		}
	}

	public boolean isListFooterAdded() {
		// Counts any footer on the ListView, so a footer added through getListView() also makes
		// this true.
		return listView != null && (listView.getFooterViewsCount() != 0 && listFooterView != null);
	}

	public void addListFooter() {
		// Adds the footer only when the ListView has no footer at all, which keeps listFooterView
		// from being added twice.
		if (listView != null && listView.getFooterViewsCount() == 0 && listFooterView != null) {
			listView.addFooterView(listFooterView);
		}
	}

	public void removeListFooter() {
		if (listView != null && listView.getFooterViewsCount() != 0 && listFooterView != null) {
			listView.removeFooterView(listFooterView);
		}
	}

	public void disableRefresh() {
		// Mode NONE makes canPullHeader false, so drags stop revealing the header; a refresh that
		// is already loading is left as it is.
		super.setMode(BookShelfBaseLayout.MODE_NONE);
	}

	public void enableRefresh() {
		super.setMode(BookShelfBaseLayout.MODE_HEADER);
	}

	public void startRefresh() {
		super.startHeaderRefresh();
	}

	public void completeRefresh() {
		// Hides the header and clears its loading state; it ends the refresh started by a pull or
		// by startRefresh.
		super.collapseHeader();
	}

	public boolean isHeaderLoading() {
		return super.isHeaderRefreshing();
	}

	/**
	 * These base APIs throw here. Refresh events arrive through setOnRefreshListListener, and the
	 * header refresh is driven by startRefresh and completeRefresh.
	 */
	@Override
	@Deprecated
	public void setOnHeaderViewRefreshListener(OnRefreshListener listener) {
		throw new UnsupportedOperationException("Required method setOnHeaderViewRefreshListener was deprecated.");
	}

	@Override
	@Deprecated
	public void setOnFooterViewRefreshListener(OnRefreshListener listener) {
		throw new UnsupportedOperationException("Required method setOnFooterViewRefreshListener was deprecated.");
	}

	@Override
	@Deprecated
	public void startFooterRefresh() {
		throw new UnsupportedOperationException("Required method doFooterViewRefresh was deprecated.");
	}

	@Override
	@Deprecated
	public void collapseFooter() {
		throw new UnsupportedOperationException("Required method doFooterViewRefreshComplete was deprecated.");
	}

	@Override
	@Deprecated
	public boolean isFooterRefreshing() {
		throw new UnsupportedOperationException("Required method isFooterViewRefresh was deprecated.");
	}

	/**
	 * The mode is fixed to header-only; disableRefresh and enableRefresh switch it through the
	 * base class instead.
	 */
	@Override
	public void setMode(int mode) {
		throw new UnsupportedOperationException("Required method setMode was deprecated.");
	}

	public ListView getListView() {
		return listView;
	}

	// 接口
	public interface OnListRefreshListener extends BookShelfBaseLayout.OnRefreshListener {
		void onListRefresh();
	}
}
