package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;

/**
 * A list in a RefreshGroup: pulled down at its top it refreshes, pulled up at its end it loads
 * more (OnRefreshListListener); the list methods go to the list.
 */
public class RefreshListLayout extends RefreshGroup {

    /** Told of a refresh and of a request for more items. */
    public interface OnRefreshListener {
        void onScrollChanged(int top);

        void onRefresh();

        void onLoadMore();
    }

    /** Told when the list is pulled down (onRefresh) or up at its end (onLoad). */
    public interface OnRefreshListListener {
        void onRefresh();

        void onLoad();

        int getPTRHeaderHeight();

        int getPTRFooterHeight();
    }

    private final ListView listView;
    /**
     * Holds only footers added through this class. Footers added straight to the list are not
     * known to hasFooterView.
     */
    private final HashSet<View> footerViews = new HashSet<View>();
    private OnRefreshListListener refreshListListener;

    AbsListView.OnScrollListener onScrollListener;
    OnRefreshListener onLoadMoreListener;

    public RefreshListLayout(Context context) {
        this(context, null);
    }

    public RefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // Below the header, footer and error layers that RefreshGroup has added.
        addView(listView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListListener(OnRefreshListListener listener) {
        this.refreshListListener = listener;
    }

    /** Turns the pull gestures on and hands them to the OnRefreshListListener. */
    public void setupRefresh() {
        setMode(MODE_BOTH);
        setOnHeaderViewRefreshListener(new RefreshCallback() {
            @Override
            public void onScrollChanged(int distance) {
            }

            @Override
            public void onRefresh() {
                // With no listener, the pull still waits for completeRefresh to end.
                if (refreshListListener != null) {
                    refreshListListener.onRefresh();
                }
            }
        });
        setOnFooterViewRefreshListener(new RefreshCallback() {
            @Override
            public void onScrollChanged(int distance) {
            }

            @Override
            public void onRefresh() {
                if (refreshListListener != null) {
                    refreshListListener.onLoad();
                }
            }
        });
        // Replaces any scroll listener set on the list directly.
        listView.setOnScrollListener(new RefreshListScrollListener(this));
    }

    /** Ends a refresh or a load that a pull started. */
    public void completeRefresh() {
        // Both ends are completed, so the caller need not know which pull ran.
        completeHeaderRefresh();
        completeFooterRefresh();
    }

    public boolean isRefreshing() {
        return isHeaderRefreshing() || isFooterRefreshing();
    }

    boolean isLoadMoreEnabled() {
        // No loading of more items while either pull is refreshing.
        return !isRefreshing();
    }

    /** Shows the items that were loaded into the adapter. */
    public void notifyLoaded() {
        ListAdapter adapter = getAdapter();
        // Only a BaseAdapter is told of the change. Any other adapter is left as it is.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** The adapter the list was given, without its footer wrapper. */
    public ListAdapter getAdapter() {
        ListAdapter adapter = listView.getAdapter();
        // Once footers are added, the list wraps the adapter. Unwrapping returns the caller's own
        // adapter.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
        footerViews.add(view);
    }

    public void removeFooterView(View view) {
        listView.removeFooterView(view);
        // Removed from the set even if the list did not hold the view.
        footerViews.remove(view);
    }

    public boolean hasFooterView(View view) {
        return footerViews.contains(view);
    }
}
