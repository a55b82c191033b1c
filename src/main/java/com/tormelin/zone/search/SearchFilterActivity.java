/*
 * Shows a pull-to-refresh list of search filters and returns the user's selection as the activity
 * result. onCreate calls initData then initViews. If the intent carries a ready filter object
 * under "args_filter", it goes straight to FilterResultCallback.handleResult as an initial load;
 * otherwise loadPage(0) fetches it from the intent URL. Results update the shared filterData,
 * searchFilters, toolbar, tooltip footer and adapter. The RefreshDispatcher overlay shows the
 * loading, error and "no filters" states. Pull-down refresh calls loadPage(1), which swaps the
 * list in place. Reset clears selections inside filterData, and confirm returns that same object
 * together with the keyword.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.BaseLoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.RefreshDispatcher;
import com.tormelin.common.view.RefreshListLayout;
import com.tormelin.download.UrlParamUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;
import com.fenlevel.pandreader.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterActivity extends BaseActivity {
	public static final String EXTRA_URL = "url";
	/**
	 * Request code constant for this screen; nothing in this class reads it.
	 */
	public static final int FILTER_REQUEST_CODE = 151486;
	
	/**
	 * Nulled in onDestroy after cancelAll, which turns any later loadPage call into a no-op.
	 */
	private NetRequestHandler dataLoader;
	private String url;
	/**
	 * Taken from the "keyword" query parameter of the intent URL and sent back unchanged by
	 * confirmFilters.
	 */
	private String keyword;

	private SearchFilterAdapter adapter;
	private RefreshListLayout listLayout;
	/**
	 * Package-private so FilterRefreshListener can switch it to the loading state before a retry.
	 */
	RefreshDispatcher refreshDispatcher;
	
	/**
	 * Holds the reset and confirm buttons; it stays hidden until a successful result with at least
	 * one filter arrives.
	 */
	private View toolbar;
	private TextView footerView;
	
	/**
	 * Latest successful result with at least one filter; resetFilters changes its selections and
	 * confirmFilters returns it.
	 */
	private NdSearchFilterData filterData;
	/**
	 * List the adapter shows; after a successful load it is the same list object as
	 * filterData.searchFilters.
	 */
	private ArrayList<NdSearchFilterData.SearchFilter> searchFilters;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_search_filter);
		
		// initData must run first because the adapter and url it sets are used by the views and
		// the first load.
		initData();
		initViews();
		
		filterData = getFilterArgs();
		// Without prebuilt filters, the overlay shows loading while the network request runs.
		if (filterData == null) {
			if (refreshDispatcher != null) {
				refreshDispatcher.showLoading(true);
				refreshDispatcher.setVisibility(View.VISIBLE);
			}
			loadPage(0);
		} else {
			int actionCode = StyleHelper.parseActionId(url);
			// Prebuilt data goes through the normal result path as pull type 0, so the list,
			// toolbar and footer are set up exactly as after a first load.
			new FilterResultCallback(0).handleResult(actionCode, filterData, null);
		}
	}
	
	private void initData() {
		this.dataLoader = new NetRequestHandler();
		this.adapter = new SearchFilterAdapter(this);
		
		this.url = getUrl();
		// Parses the URL's query parameters and reads the "keyword" entry; with no intent extras,
		// url is null.
		this.keyword = UrlParamUtil.getParam(SearchKeys.KEYWORD, UrlParamUtil.parseUrl(url));
	}
	
	private Bundle getIntentExtras() {
		Intent intent = getIntent();
		return (intent != null) ? intent.getExtras() : null;
	}
	
	private String getUrl() {
		String url = null;
		Bundle extras = getIntentExtras();
		if (extras != null)
			url = extras.getString(EXTRA_URL);

		return url;
	}
	
	private NdSearchFilterData getFilterArgs() {
		Bundle extras = getIntentExtras();
		if (extras != null) {
			// Same key that confirmFilters writes, so a filter object returned earlier can be
			// passed back in here.
			Serializable temp = extras.getSerializable("args_filter");
			// The instanceof test also rejects a value of any other type, which then counts as no
			// prebuilt data.
			if (temp != null && temp instanceof NdSearchFilterData)
				return (NdSearchFilterData) temp;
		}

		return null;
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.name_label)).setText(R.string.search_filter);
		
		TextView btnGoBack = (TextView) findViewById(R.id.common_back);
		btnGoBack.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		btnGoBack.setText("");
		btnGoBack.setOnClickListener(clickListener);
	
		// Hidden so reset and confirm are not offered before filters exist.
		toolbar = findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);
		findViewById(R.id.btn_reset).setOnClickListener(clickListener);
		findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
		
		// The field footerView is the tooltip footer that handleResult adds to the list.
		footerView = (TextView) View.inflate(this, R.layout.layout_search_filter_footer, null);
		
		// This local shadows the field: it is the "no filters" view that the dispatcher shows as
		// its content state, not the list footer.
		View footerView = View.inflate(this, R.layout.layout_none, null);
		((TextView) footerView.findViewById(R.id.none)).setText(R.string.search_filter_none);
		
		// Starts invisible and is laid over the list at full size, so showing any of its states
		// covers the list.
		refreshDispatcher = new RefreshDispatcher(this);
		refreshDispatcher.setOnDispatcherListener(dispatcherListener);
		refreshDispatcher.setVisibility(View.INVISIBLE);
		refreshDispatcher.setContentView(footerView);

		listLayout = (RefreshListLayout) findViewById(R.id.refreshListLayout);
		listLayout.setDivider(null);
		listLayout.setDividerHeight(0);
		listLayout.setOnRefreshListListener(refreshListener);
		listLayout.setupRefresh();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listLayout.addView(refreshDispatcher, params);
	}
	
	/**
	 * pullType 0 means initial load and 1 means pull-down refresh; it is stored in the callback
	 * and read back through getType in handleResult.
	 */
	void loadPage(int pullType) {
		if (dataLoader != null) {
			int actionCode = StyleHelper.parseActionId(url);
			// The cache key depends only on the action code parsed from the URL, so URLs with the
			// same action id share a cache entry.
			String cacheKey = dataLoader.buildCachePath(NetRequestHandler.RequestType.ACT, actionCode, null, null, NdSearchFilterData.class);
			dataLoader.requestAsync(NetRequestHandler.RequestType.ACT, actionCode, UrlCodec.encode(url), NdSearchFilterData.class, null, cacheKey, new FilterResultCallback(pullType), false);
		}
	}
	
	/**
	 * contentShown tells whether the "no filters" view was up before finishLoading hid it; in that
	 * case the view is restored and only a toast is shown.
	 */
	private void showErrorState(boolean contentShown) {
		if (contentShown) {
			if (refreshDispatcher != null) {
				refreshDispatcher.showContent();
				refreshDispatcher.setVisibility(View.VISIBLE);
			}
			
			ToastUtil.show(R.string.network_error);
		} else {
			// With filters already listed, the list stays and only a toast reports the failure;
			// with nothing listed, the error view appears so the user can retry.
			if (searchFilters != null && !searchFilters.isEmpty()) {
				ToastUtil.show(R.string.network_error);
			} else {
				if (refreshDispatcher != null) {
					refreshDispatcher.showError();
					refreshDispatcher.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Hides every overlay state and ends any pull refresh, so each result handler starts from an
	 * empty overlay before choosing what to show.
	 */
	private void finishLoading() {
		if (refreshDispatcher != null) {
			refreshDispatcher.hideContent();
			refreshDispatcher.hideError();
			refreshDispatcher.hideLoading();
			refreshDispatcher.setVisibility(View.INVISIBLE);
		}
		
		if (listLayout != null)
			listLayout.completeRefresh();
	}
	
	private boolean isListRefreshing() {
		return (listLayout != null && listLayout.isRefreshing());
	}
	
	final void goBack() {
		finish();
	}
	
	/**
	 * Ignored while a refresh is running, and when no filters have loaded yet.
	 */
	final void resetFilters() {
		if (isListRefreshing())
			return;
		
		if (filterData == null || adapter == null)
			return;
		
		ArrayList<NdSearchFilterData.SearchFilter> filters = filterData.searchFilters;
		if (filters != null && !filters.isEmpty()) {
			int size = filters.size();
			NdSearchFilterData.SearchFilter filter = null;
			// Null filters and filters without options are skipped.
			for (int i = 0; i < size; i++) {
				filter = filters.get(i);
				if (filter == null)
					continue;
				
				ArrayList<NdSearchFilterData.SearchFilterInfo> filterInfos = filter.searchFilterInfos;
				if (filterInfos == null || filterInfos.isEmpty())
					continue;
				
				int infoSize = filterInfos.size();
				NdSearchFilterData.SearchFilterInfo filterinfo = null;
				for (int j = 0; j < infoSize; j++) {
					filterinfo = filterInfos.get(j);
					// A RADIO filter stops after its first selected option; a multi-select filter
					// with options 1 and 3 selected has both cleared.
					if (filterinfo != null && filterinfo.isSelected) {
						filterinfo.isSelected = false;
						if (filter.selectModel == NdDataConst.SelectModel.RADIO)
							break;
					}
				}
			}
		}
		
		// Needed because the selections were changed in place inside filterData, which the
		// adapter's list shares.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Ignored during a refresh. With no filterData the activity still finishes, but with no result
	 * set here.
	 */
	final void confirmFilters() {
		if (isListRefreshing())
			return;
		
		if (filterData != null) {
			Intent intent = new Intent();
			intent.putExtra("args_keyword", keyword);
			intent.putExtra("args_filter", filterData);
			setResult(Activity.RESULT_OK, intent);
		}
		
		finish();
	}
	
	/**
	 * Result handler for one load; its constructor argument is the pull type that selects the
	 * initial-load or refresh branch.
	 */
	private class FilterResultCallback extends BaseLoadCallback {

		public FilterResultCallback(int type) {
			super(type);
		}
		
		@Override
		public void onPulled(int protocol, Object data, NetRequestHandler.RequestOptions args) {
			handleResult(protocol, (NdSearchFilterData) data, args);
		}
		
		public void handleResult(int protocol, NdSearchFilterData data, NetRequestHandler.RequestOptions args) {
			// Read before finishLoading, because that call hides the content view and would make
			// this always false.
			boolean contentShown = refreshDispatcher != null && refreshDispatcher.isContentShown();
			finishLoading();
			
			if (data == null || data.resultState != ProtocolData.RESULT_SUCCSSED) {
				showErrorState(contentShown);
				return;
			}
			
			// An empty but successful response shows the "no filters" view and keeps the previous
			// filterData.
			if (data.searchFilters == null || data.searchFilters.isEmpty()) {
				if (refreshDispatcher != null) {
					refreshDispatcher.showContent();
					refreshDispatcher.setVisibility(View.VISIBLE);
				}
				return;
			}
			
			// Assigned before the view null checks below, so reset and confirm use the new data
			// even if the list is not updated.
			filterData = data;
			
			if (toolbar != null)
				toolbar.setVisibility(View.VISIBLE);
			
			switch (getType()) {
			case 0:
				searchFilters = data.searchFilters;
				
				if (adapter == null || listLayout == null || footerView == null)
					return;
					
				footerView.setText(data.toolTip);
				
				// The tooltip footer is attached only when there is text; hasFooterView guards
				// stop it being added twice or removed when absent.
				if (TextUtils.isEmpty(data.toolTip)) {
					if (listLayout.hasFooterView(footerView))
						listLayout.removeFooterView(footerView);
				} else {
					if (!listLayout.hasFooterView(footerView))
						listLayout.addFooterView(footerView);
				}
				
				adapter.setSearchFilters(searchFilters);
				// The initial load always sets the adapter, which rebinds the list.
				listLayout.setAdapter(adapter);
				listLayout.notifyLoaded();
				break;

			case 1:
				if (searchFilters != null) {
					// Empties the previous list before switching to the new one.
					searchFilters.clear();
					searchFilters = null;
				}
				
				searchFilters = data.searchFilters;
				
				if (adapter == null || listLayout == null || footerView == null)
					return;

				footerView.setText(data.toolTip);
				
				if (TextUtils.isEmpty(data.toolTip)) {
					if (listLayout.hasFooterView(footerView))
						listLayout.removeFooterView(footerView);
				} else {
					if (!listLayout.hasFooterView(footerView))
						listLayout.addFooterView(footerView);
				}
				
				adapter.setSearchFilters(searchFilters);
				// A refresh reuses an adapter that is already attached and only notifies it; it
				// sets the adapter if none is attached yet.
				if (listLayout.getAdapter() != null)
					adapter.notifyDataSetChanged();
				else
					listLayout.setAdapter(adapter);
				listLayout.notifyLoaded();
				break;

			}
		}
		
		@Override
		public void onError(int protocol, int code, NetRequestHandler.RequestOptions args) {
			// Network errors follow the same path as failed responses: the prior content state is
			// captured, the overlay is cleared, and then the error state is chosen.
			boolean contentShown = refreshDispatcher != null && refreshDispatcher.isContentShown();
			finishLoading();
			
			showErrorState(contentShown);
		}
		
	}
	
	private RefreshListLayout.OnRefreshListListener refreshListener = new RefreshListLayout.OnRefreshListListener() {
		
		// 下拉刷新
		@Override
		public void onRefresh() {
			// Pull-down refresh uses type 1, so the new list replaces the old one in place.
			loadPage(1);
		}
		
		// 上拉刷新
		@Override
		public void onLoad() {
			
		}
		
		// 获取刷新的高度
		@Override
		public int getPTRHeaderHeight() {
			return 0;
		}
		
		// 获取向上加载时底部下拉的高度
		@Override
		public int getPTRFooterHeight() {
			return 0;
		}
	};
	
	private RefreshDispatcher.OnDispatcherListener dispatcherListener = new FilterRefreshListener(this);
	
	private View.OnClickListener clickListener = new FilterClickListener(this);
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (dataLoader != null) {
			// Cancels outstanding requests so no callback runs after the activity is gone.
			dataLoader.cancelAll();
			dataLoader = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		
		switch (keyCode) {
		// Back is always consumed and finishes the activity without setting a result, the same as
		// the back button.
		case KeyEvent.KEYCODE_BACK:
			processed = true;
			goBack();
			break;
		}
		
		return processed || super.onKeyDown(keyCode, event);
	}
	
}
