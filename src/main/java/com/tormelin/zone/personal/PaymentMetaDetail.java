/*
 * Shows a two-tab payment screen: a paged purchase history and an auto-payment list, each inside
 * its own refresh container. Switching tabs swaps which container is visible and starts a load
 * only when that tab has nothing to show yet. History requests go through mMetaDetailPullover with
 * protocol 1004 and land in retractListener; auto-payment requests go through mDataPullover with
 * protocol 20006 and land in mOnPullDataListener. Scrolling to the end appends the next history
 * page, while a header pull reloads page 1 and replaces the list; isOverdue tells the shared
 * history callback which of the two it is answering. destroy cancels the pending request and
 * releases loaders and caches.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.AutoPaymentAdapter;
import com.tormelin.zone.personal.adapter.PaymentAdapter;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class PaymentMetaDetail extends MetaDetail {
	private static final int TAG_TAB_HISTORY = 0;

	/**
	 * Equals 1, matching the second tab passed to setTabs, so checkedIndex values from the tab
	 * group map straight onto these two constants.
	 */
	private static final int TAG_TAB_AUTO = TAG_TAB_HISTORY + 1;

	protected View panelMetaDetail;

	RefreshGroup refreshGroup;

	TextView tv_title;

	ListView lv_more;

	RefreshGroup refreshGroup_auto;

	TextView tv_title_auto;

	ListView lv_more_auto;

	LinearLayout footer;

	private TabGroup mTabGroup;

	private boolean isInit;

	/**
	 * Last history response; while null, selecting the history tab sends a fresh request, so it
	 * also marks whether history has loaded at least once.
	 */
	ProtocolData.GetBuyListResponse ndPaymentData;

	ArrayList<ProtocolData.BuyItem> entryList;

	/**
	 * True while a page-1 load (first tab visit or header refresh) is in flight, so a success
	 * clears entryList and rebinds the adapter; false for scroll-driven page loads, whose results
	 * are appended instead.
	 */
	boolean isOverdue;

	BaseNdData.Pagination pageInfo;

	int tab;

	NetRequestHandler mDataPullover;

	BitmapDrawableCache mStyleDrawableObserver;

	private ZoneConfigManager mStyleViewBuilder;

	DrawableLoader mDrawablePullover;

	PaymentAdapter adapter;

	AutoPaymentAdapter autoPaymentAdapter;

	/**
	 * Pending history request; onScroll starts a new page only when this is null or done, so at
	 * most one scroll-driven page load runs at a time.
	 */
	Future<?> future;

	ProtocolData.GetAutoBuyListResponse getAutoBuyListResponse;

	/**
	 * Stays true until an auto-payment response with at least one item arrives; while true, every
	 * visit to the auto tab sends a new request instead of reusing getAutoBuyListResponse.
	 */
	boolean isNeedAutoPayment = true;

	@Override
	public Meta getMeta() {
		return Meta.payment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first: the tab selection below can reach tabChangeListener, which
		// reads pageInfo, the request handlers and the views.
		initData();
		initView();
		if (mTabGroup != null)
			mTabGroup.setSelectedTabIndex(TAG_TAB_HISTORY);
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The pending history request is cancelled before the handlers it may call back into are
		// released and set to null.
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}
		if (mMetaDetailPullover != null)
			mMetaDetailPullover.release();
		if (mStyleViewBuilder != null) {
			mStyleViewBuilder.clearFormViewCache();
			mStyleViewBuilder = null;
		}
		if (mDataPullover != null) {
			mDataPullover.release();
			mDataPullover = null;
		}

		if (mDrawablePullover != null) {
			mDrawablePullover.cancelRequests();
			mDrawablePullover.clearCaches();
			mDrawablePullover.clearPendingHolders();
			mDrawablePullover = null;
		}
		if (mStyleDrawableObserver != null) {
			mStyleDrawableObserver.recycleAll();
			mStyleDrawableObserver = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initData() {
		mStyleViewBuilder = new ZoneConfigManager();
		mDataPullover = new NetRequestHandler();
		mDrawablePullover = new DrawableLoader();
		mStyleDrawableObserver = BitmapDrawableCache.getInstance();
		isInit = false;
		ndPaymentData = null;
		// Paging starts at page 1; pageNum is only known once a response has been passed to
		// setPageInfo, and onScroll reads both.
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		entryList = new ArrayList<ProtocolData.BuyItem>();
		adapter = new PaymentAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		// The adapter holds this same list, so later clear and addAll calls on entryList followed
		// by notifyDataSetChanged are what update the history rows.
		adapter.setEntryList(entryList);
		isOverdue = false;
	}

	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_6, null);
		mTabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		mTabGroup.setTabs(new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.payment_history)),
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.payment_auto)));
		mTabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		mTabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		mTabGroup.setTabBackgroundResource(R.drawable.title_selector);
		mTabGroup.setOnTabChangeListener(tabChangeListener);

		refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorView();
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);
		tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
		lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDividerHeight(0);
		lv_more.setFadingEdgeLength(0);
		lv_more.setCacheColorHint(0);
		lv_more.setFastScrollEnabled(true);
		lv_more.setOnScrollListener(onScrollListener);
		lv_more.setOnItemClickListener(onItemClickListener);
		lv_more.setFooterDividersEnabled(true);
		lv_more.setVisibility(View.GONE);

		refreshGroup_auto = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup_auto);
		refreshGroup_auto.setMode(3);
		refreshGroup_auto.hideErrorView();
		refreshGroup_auto.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {

			@Override
			public void onScrollChanged(int newScrollY) {

			}

			@Override
			public void onRefresh() {
				// Forces the auto-tab visit logic and the next response to treat the data as
				// stale, so the list is rebuilt from the new response.
				isNeedAutoPayment = true;
				getAutoPayment();
			}

		});
		tv_title_auto = (TextView) panelMetaDetail.findViewById(R.id.tv_title_auto);
		lv_more_auto = (ListView) panelMetaDetail.findViewById(R.id.lv_more_auto);
		lv_more_auto.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_more_auto.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_more_auto.setDividerHeight(0);
		lv_more_auto.setFadingEdgeLength(0);
		lv_more_auto.setCacheColorHint(0);
		lv_more_auto.setFastScrollEnabled(true);
		lv_more_auto.setOnScrollListener(onScrollListener);
		lv_more_auto.setOnItemClickListener(onItemClickListener);
		lv_more_auto.setFooterDividersEnabled(true);
		lv_more_auto.setVisibility(View.GONE);
		// One footer view is shared by every history page; showFooterView and hideFooterView add
		// or remove it depending on whether more pages remain.
		footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
	}

	private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

		@Override
		public void onTabChanged(TabGroup tabGroup, int checkedIndex) {
			switch (checkedIndex) {
			case TAG_TAB_HISTORY:
				tab = TAG_TAB_HISTORY;
				if (refreshGroup_auto != null)
					refreshGroup_auto.setVisibility(View.INVISIBLE);
				if (refreshGroup != null)
					refreshGroup.setVisibility(View.VISIBLE);
				// History is requested only on the first visit; later visits just show the already
				// populated list, and reloading needs a header pull.
				if (ndPaymentData == null && mMetaDetailPullover != null) {
					ContentValues cv = getContentValues(pageInfo.pageIndex);
					String key = mMetaDetailPullover.buildCachePath(RequestType.QT, 1004, null, cv,
							ProtocolData.GetBuyListResponse.class);
					// Marks this as a page-1 load so a success replaces entryList rather than
					// appending to it.
					isOverdue = true;
					String url = MetaDetailHelper.getUrl(1004, cv);
					future = mMetaDetailPullover.requestAsync(RequestType.QT, 1004, url,
							ProtocolData.GetBuyListResponse.class, null, key, retractListener, true);
					showWaitting();
				}
				break;
			case TAG_TAB_AUTO:
				tab = TAG_TAB_AUTO;
				if (refreshGroup_auto != null)
					refreshGroup_auto.setVisibility(View.VISIBLE);
				if (refreshGroup != null)
					refreshGroup.setVisibility(View.INVISIBLE);
				lv_more_auto.setVisibility(View.VISIBLE);
				if (mDataPullover != null) {
					// A stored response is reused only after a non-empty list was received;
					// otherwise, or when no response is stored, the list is fetched again and the
					// waiting indicator shown.
					if (isNeedAutoPayment) {
						getAutoPayment();
						showWaitting();
					} else {
						if (getAutoBuyListResponse != null) {
							autoPaymentAdapter.setList(getAutoBuyListResponse.items);
							autoPaymentAdapter.notifyDataSetChanged();
							if (getAutoBuyListResponse.items.size() > 0 && tv_title_auto != null) {
								tv_title_auto.setVisibility(View.VISIBLE);
								String titleS = String.format(ApplicationInit.appContext
										.getString(R.string.usergrade_auto_payment_title),
										getAutoBuyListResponse.items.size());
								tv_title_auto.setText(titleS);
							} else {
								if (tv_title_auto != null)
									tv_title_auto.setVisibility(View.GONE);
								// Reached when the stored response has no items; showEmptyView
								// then hides the auto list and shows the none message.
								showEmptyView(tab);
							}
						} else {
							getAutoPayment();
							showWaitting();
						}
					}
				}
				break;
			}
		}
	};

	private LoadCallback<ProtocolData.GetAutoBuyListResponse> mOnPullDataListener = new LoadCallback<ProtocolData.GetAutoBuyListResponse>() {

		@Override
		public void onError(int protocolType, int errorCode, RequestOptions options) {
			// 请求失败
			hideWaitting();
			if (refreshGroup_auto != null && refreshGroup_auto.isHeaderRefreshing()) {
				refreshGroup_auto.completeHeaderRefresh();
			}
			showErrorView(tab);
		}

		@Override
		public void onPulled(int protocolType, ProtocolData.GetAutoBuyListResponse data, RequestOptions options) {
			// When data is null nothing in this callback runs, so the waiting indicator and header
			// refresh state are left as they were.
			if (data != null) {
				hideWaitting();
				if (refreshGroup_auto != null && refreshGroup_auto.isHeaderRefreshing()) {
					refreshGroup_auto.completeHeaderRefresh();
				}
				getAutoBuyListResponse = data;
				if (data.items.size() > 0 && tv_title_auto != null) {
					tv_title_auto.setVisibility(View.VISIBLE);
					String titleS = String.format(ApplicationInit.appContext
							.getString(R.string.usergrade_auto_payment_title), data.items.size());
					tv_title_auto.setText(titleS);
					// A new adapter is built for each non-empty response and set on the list, so
					// rows always reflect the latest items rather than an older adapter's list.
					autoPaymentAdapter = new AutoPaymentAdapter(PaymentMetaDetail.this, activity,
							getAutoBuyListResponse.items, mDrawablePullover, mStyleDrawableObserver);
					lv_more_auto.setAdapter(autoPaymentAdapter);
					isNeedAutoPayment = false;
				} else {
					if (tv_title_auto != null) {
						tv_title_auto.setVisibility(View.GONE);
					}
					showEmptyView(tab);
				}

			}
		}

	};

	private RefreshGroup.RefreshCallback onHeaderViewRefreshListener = new RefreshGroup.RefreshCallback() {

		@Override
		public void onScrollChanged(int newScrollY) {
		}

		@Override
		public void onRefresh() {
			// Any in-flight page load is dropped first so its late result cannot be appended to
			// the page-1 list this refresh is about to load.
			if (future != null && !future.isDone()) {
				future.cancel(true);
				future = null;
			}
			if (mMetaDetailPullover != null)
				mMetaDetailPullover.cancelAll();
			pageInfo = new BaseNdData.Pagination();
			pageInfo.pageIndex = 1;
			// Together with pageIndex 1, this makes the success path clear entryList and rebind
			// the adapter before adding the new rows.
			isOverdue = true;
			ContentValues cv = getContentValues(pageInfo.pageIndex);
			String mUrl = MetaDetailHelper.getUrl(1004, cv);
			String key = mMetaDetailPullover.buildCachePath(RequestType.QT, 1004, null, cv,
					ProtocolData.GetBuyListResponse.class);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, 1004, mUrl,
					ProtocolData.GetBuyListResponse.class, null, key, retractListener, true);
		}
	};

	LoadCallback<ProtocolData.GetBuyListResponse> retractListener = new LoadCallback<ProtocolData.GetBuyListResponse>() {
		@Override
		public void onError(int protocolType, int errorCode, RequestOptions options) {
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isHeaderRefreshing()) {
				refreshGroup.completeHeaderRefresh();
			}
			showErrorView(tab);
			// Rolls back the page number a failed scroll load advanced, so the same page is
			// requested again on the next scroll. Example: pages 1 and 2 are shown, onScroll moves
			// to 3, the request fails, and pageIndex returns to 2. Page-1 loads (isOverdue true)
			// are never rolled back.
			if (!isOverdue && pageInfo != null && pageInfo.pageIndex > 1) {
				pageInfo.pageIndex--;
			}
			isOverdue = false;
		}

		@Override
		public void onPulled(int protocolType, ProtocolData.GetBuyListResponse data, RequestOptions options) {
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isHeaderRefreshing()) {
				refreshGroup.completeHeaderRefresh();
			}
			if (protocolType == 1004 && data != null) {
				ndPaymentData = data;
				Logger.debug("$$  " + ndPaymentData);
				// Only resultState 10000 leads to the list being shown; any other value, like a
				// null response or a protocol other than 1004, ends in showErrorView.
				if (ndPaymentData.resultState == 10000) {
					if (panelMetaDetail != null)
						panelMetaDetail.setVisibility(View.VISIBLE);
					if (ndPaymentData.items != null && !ndPaymentData.items.isEmpty()) {
						if (refreshGroup != null && refreshGroup.isErrorViewShow()) {
							refreshGroup.hideErrorView();
						}
						if (lv_more != null)
							lv_more.setVisibility(View.VISIBLE);
						if (null != pageInfo) {
							// pageInfo takes its paging values from the response before the footer
							// check below and before onScroll compares pageIndex with pageNum.
							pageInfo.setPageInfo(ndPaymentData.pageinfo);
						}
						if (ndPaymentData.pageinfo != null && tv_title != null) {
							tv_title.setVisibility(View.VISIBLE);
							String titleS = String.format(ApplicationInit.appContext
									.getString(R.string.usergrade_payment_title),
									ndPaymentData.pageinfo.recordNum);
							tv_title.setText(titleS);
						}

						if (entryList != null) {
							if (isOverdue) {
								entryList.clear();
							}
							entryList.addAll(ndPaymentData.items);
						}
						// 显示/移除 footer
						if (pageInfo != null) {
							// The footer stays while pages remain: with pageIndex 2 and pageNum 5
							// it is shown, with 5 of 5 it is removed.
							if (pageInfo.pageIndex < pageInfo.pageNum) {
								showFooterView(lv_more, footer);
							} else {
								hideFooterView(lv_more, footer);
							}
						}
						// On a page-1 load the adapter is set again so the list rebinds from the
						// cleared and refilled entryList.
						if (isOverdue && (null != lv_more) && (null != adapter)) {
							lv_more.setAdapter(adapter);
						}
						// Covers a first successful result arriving while lv_more still has no
						// adapter, as long as the adapter has rows to show.
						if ((null != lv_more) && lv_more.getAdapter() == null && null != adapter
								&& !adapter.isEmpty()) {
							lv_more.setAdapter(adapter);
						}
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
					} else {
						showEmptyView(tab);
					}
				} else {
					showErrorView(tab);
				}
			} else {
				showErrorView(tab);
			}
			// Resetting both fields lets onScroll request the next page and makes any later
			// response count as an appended page.
			isOverdue = false;
			future = null;
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter) {
				adapter.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// 避免totalItemCount为0时执行分页加载。
			if (totalItemCount > 0 && (future == null || future.isDone()) && null != pageInfo
					&& pageInfo.pageIndex < pageInfo.pageNum
					&& (firstVisibleItem + visibleItemCount) >= getTotalCount(totalItemCount,
							lv_more, footer)) {
				pageInfo.pageIndex++;
				ContentValues cv = getContentValues(pageInfo.pageIndex);
				String mUrl = MetaDetailHelper.getUrl(1004, cv);
				// Unlike page-1 loads, page loads pass null as the cache key.
				future = mMetaDetailPullover.requestAsync(RequestType.QT, 1004, mUrl,
						ProtocolData.GetBuyListResponse.class, null, null, retractListener, true);
			}
		}

	};

	private android.widget.AdapterView.OnItemClickListener onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = view.getTag();
			if (tag == null) {
				return;
			}
			// Only rows whose tag is a PaymentViewHolder react; taps on any other row do nothing.
			if (tag instanceof PaymentAdapter.PaymentViewHolder) {
				PaymentAdapter.PaymentViewHolder mHolder = (PaymentAdapter.PaymentViewHolder) tag;
				if (mHolder == null || mHolder.entry == null)
					return;
				// The book is looked up as a file named after bookName with a .umd extension under
				// DEFAULT_ROOT_PATH on external storage; if it exists it is opened locally,
				// otherwise the entry's actionUrl is followed.
				String relativePath = AdaptConfig.DEFAULT_ROOT_PATH + "/" + mHolder.entry.bookName + ".umd";
				String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ relativePath;
				File file = new File(mFileName);
				if (file.exists()) {
					FileBrowserHelper b = FileBrowserHelper.newInstance(activity);
					b.openFile(file);
				} else {
					metaAction(activity, mHolder.entry.actionUrl, true);
				}
			}
		}
	};

	/**
	 * Sends the auto-payment list request with no parameters and no cache key; its result goes to
	 * mOnPullDataListener, and the Future is not kept, so destroy cannot cancel it.
	 */
	final void getAutoPayment() {
		String fullUrl = MetaDetailHelper.getUrl(20006, null);
		mDataPullover.requestAsync(RequestType.ACT, 20006, fullUrl,
				ProtocolData.GetAutoBuyListResponse.class, null, null, mOnPullDataListener, true);
	}

	/**
	 * A positive number rewrites the auto-payment title with that count; zero or less hides the
	 * title and calls showEmptyView for the current tab.
	 */
	public void updataTitleCount(int number) {
		if (tv_title_auto != null && number > 0) {
			String titleS = String.format(
					ApplicationInit.appContext.getString(R.string.usergrade_auto_payment_title),
					number);
			tv_title_auto.setText(titleS);
		} else {
			if (tv_title_auto != null)
				tv_title_auto.setVisibility(View.GONE);
			showEmptyView(tab);
		}
	}

	/**
	 * Acts only when the tab really has nothing to show: an empty entryList for history, or a
	 * stored auto response whose item list is empty. Otherwise the visible list stays as it is.
	 */
	final void showEmptyView(int tab) {
		switch (tab) {
		case TAG_TAB_HISTORY:
			if (entryList == null || entryList.isEmpty()) {
				if (tv_title != null)
					tv_title.setVisibility(View.GONE);
				if (lv_more != null)
					lv_more.setVisibility(View.GONE);
				if (refreshGroup != null) {
					refreshGroup.setErrorMessage(activity.getString(R.string.meta_payment_none));
					refreshGroup.showErrorView();
				}
			}
			break;
		case TAG_TAB_AUTO:
			// With no stored response yet, nothing is changed here; that case is left to
			// showErrorView.
			if (getAutoBuyListResponse != null && getAutoBuyListResponse.items.size() == 0) {
				if (tv_title_auto != null)
					tv_title_auto.setVisibility(View.GONE);
				if (lv_more_auto != null)
					lv_more_auto.setVisibility(View.GONE);
				if (refreshGroup_auto != null) {
					refreshGroup_auto.setErrorMessage(activity.getString(R.string.meta_auto_payment_none));
					refreshGroup_auto.showErrorView();
				}
			}
			break;
		}
	}

	/**
	 * The error layout replaces a list only when it holds no rows, so a failed page load keeps the
	 * rows already shown; the network-error toast appears in every case.
	 */
	final void showErrorView(int tab) {
		switch (tab) {
		case TAG_TAB_HISTORY:
			if (entryList == null || entryList.isEmpty()) {
				if (tv_title != null)
					tv_title.setVisibility(View.GONE);
				if (lv_more != null)
					lv_more.setVisibility(View.GONE);
				if (refreshGroup != null) {
					refreshGroup.resetErrorMessage();
					refreshGroup.showErrorView();
				}
			}
			break;
		case TAG_TAB_AUTO:
			if (getAutoBuyListResponse == null) {
				if (tv_title_auto != null)
					tv_title_auto.setVisibility(View.GONE);
				if (lv_more != null)
					lv_more_auto.setVisibility(View.GONE);
				if (refreshGroup_auto != null) {
					refreshGroup_auto.resetErrorMessage();
					refreshGroup_auto.showErrorView();
				}
			}
			break;
		}
		ToastUtil.show(R.string.meta_network_error);
	}

	/**
	 * Builds the history request parameters: pi is the page number and ps the page size, so page 3
	 * gives pi=3, ps=20.
	 */
	final ContentValues getContentValues(int aPageIndex) {
		// 准备数据参数
		ContentValues cv = new ContentValues();
		cv.put("pi", aPageIndex);
		cv.put("ps", 20); // 每页20条
		return cv;
	}
}
