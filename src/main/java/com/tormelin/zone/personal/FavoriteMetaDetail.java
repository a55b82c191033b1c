/*
 * Shows a user's favorites in four paged lists, one per tab, each loaded with request type 1003
 * using its own resType (tab 1 → 5, tab 2 → 8, tab 3 → 11, tab 4 → 6) and 20 items per page. Tab
 * changes, pull-to-refresh and scrolling near a list's end all send requests through
 * mMetaDetailPullover. Each list reply comes back to retractListener, which uses the
 * FavoriteFlag's resType to pick the list, pagination, footer and empty view to update. All four
 * lists share one future field: tab switches and refreshes cancel it, and scrolling only starts a
 * page once it is done. Long press and the clear menu lead through dialogs to delete requests,
 * whose replies trim the in-memory list and the cached page-1 file.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.FavoriteAdapter;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Each of the four lists owns a parallel set of fields, suffixed _first to _forth: adapter,
 * ListView, pagination, overdue flag, footer, empty view, RefreshGroup, entry list and two panels.
 * A change to how one list is handled usually has to be mirrored in the other three.
 */
public class FavoriteMetaDetail extends MetaDetail {
	/**
	 * Root view inflated in initView and handed to the host through getView; it is null until
	 * onCreate has run.
	 */
	protected View panelMetaDetail;
	private TextView rightView;
	private TabGroup tabGroup;
	// 异步任务
	Future<?> future;
	// 内容数据集合
	ProtocolData.GetUserFavoriteResponse ndFavoriteData;
	/**
	 * 第一列表
	 */
	FavoriteAdapter adapter_first;
	/**
	 * Tab 1 list, loaded with resType 5. The adapter is given entryList_first in initData, and the
	 * rest of the class changes that list and then calls notifyDataSetChanged.
	 * pageInfo_first.pageIndex is the page most recently requested or set from the server's
	 * pageinfo.
	 */
	ListView lv_first;
	// 当前页与页总数
	BaseNdData.Pagination pageInfo_first;
	// 是否处于过期状态
	boolean isOverdue_first;
	LinearLayout footer_first;
	View none_first;
	RefreshGroup rg_first;
	ArrayList<ProtocolData.Favorite> entryList_first;
	private View panel_first;
	private View panel_none_first;

	/**
	 * 第二列表
	 */
	FavoriteAdapter adapter_second;
	/**
	 * Tab 2 list, loaded with resType 8; same roles as the _first fields.
	 */
	ListView lv_second;
	// 当前页与页总数
	BaseNdData.Pagination pageInfo_second;
	// 是否处于过期状态
	boolean isOverdue_second;
	LinearLayout footer_second;
	View none_second;
	RefreshGroup rg_second;
	ArrayList<ProtocolData.Favorite> entryList_second;
	private View panel_second;
	private View panel_none_second;

	/**
	 * 第三列表
	 */
	FavoriteAdapter adapter_third;
	/**
	 * Tab 3 list, loaded with resType 11; same roles as the _first fields.
	 */
	ListView lv_third;
	// 当前页与页总数
	BaseNdData.Pagination pageInfo_third;
	// 是否处于过期状态
	boolean isOverdue_third;
	LinearLayout footer_third;
	View none_third;
	RefreshGroup rg_third;
	ArrayList<ProtocolData.Favorite> entryList_third;
	private View panel_third;
	private View panel_none_third;

	/**
	 * 第四列表
	 */
	FavoriteAdapter adapter_forth;
	/**
	 * Tab 4 list, loaded with resType 6; same roles as the _first fields.
	 */
	ListView lv_forth;
	// 当前页与页总数
	BaseNdData.Pagination pageInfo_forth;
	// 是否处于过期状态
	boolean isOverdue_forth;
	LinearLayout footer_forth;
	View none_forth;
	RefreshGroup rg_forth;
	ArrayList<ProtocolData.Favorite> entryList_forth;

	private View panel_forth;
	private View panel_none_forth;
	// 记录当前选中的分组（1~4）
	int tab;

	/**
	 * Menu item id that prepareOptionsMenu enables or disables and that optionsItemSelected
	 * answers with a clear-all confirmation dialog.
	 */
	private static final int MENU_CLEAR = 1000;

	/**删除操作类型：1删除当前项，2删除全部*/
	public int whichDelete ;
	/** 记录长按的item的ViewHolder **/
	FavoriteAdapter.FavoriteViewHolder holder;

	/**
	 * Consecutive tab tags 0 to 3, matching the indexes that onTabChanged turns into tab values 1
	 * to 4.
	 */
	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = TAG_TAB_FRIST + 1;
	public static final int TAG_TAB_THIRD = TAG_TAB_SECOND + 1;
	public static final int TAG_TAB_FORTH = TAG_TAB_THIRD + 1;

	/**
	 * Identifies this detail as the favorite kind of MetaDetail.
	 */
	@Override
	public MetaDetail.Meta getMeta() {
		return MetaDetail.Meta.favorite;
	}

	/**
	 * initData must run before initView, because it creates mDrawablePullover, the adapters and
	 * the Pagination objects that the listeners installed by initView read. Tab index 0 is then
	 * selected; when the TabGroup reports it to tabChangeListener, tab becomes 1 and resetTabPanel
	 * starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		if (null != tabGroup) {
			tabGroup.setSelectedTabIndex(0);
		}
	}

	/**
	 * The lifecycle hooks from here to finish only delegate to MetaDetail; cleanup specific to
	 * this class lives in destroy.
	 */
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

	/**
	 * Tears down after the base class: stops a running list load, then releases the request helper
	 * and clears the image loader's pending holders, caches and requests before dropping it.
	 * mDrawablePullover is set to null last, so the idle-scroll handlers skip image binding from
	 * then on.
	 */
	@Override
	public void destroy() {
		super.destroy();
		// cancel(true) may interrupt the running task; a finished future is left alone.
		if (null != future && !future.isDone()) {
			future.cancel(true);
		}
		// 释放请求与图片缓存
		if (null != mMetaDetailPullover) {
			mMetaDetailPullover.release();
			mMetaDetailPullover.cancelAll();
		}
		if (null != mDrawablePullover) {
			mDrawablePullover.clearPendingHolders();
			mDrawablePullover.clearCaches();
			mDrawablePullover.cancelRequests();
			mDrawablePullover = null;
		}
	}

	/**
	 * Enables the clear item only when the current tab's list has entries; for example, tab 3 with
	 * entryList_third empty disables it. When the menu has no MENU_CLEAR item, the decision falls
	 * back to MetaDetail.
	 */
	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		boolean result = false;
		/** 在这里控制一：二：三：四 的菜单是否可选 ***************************************************************************/
		MenuItem clearItem = menu.findItem(MENU_CLEAR);
		if (null != clearItem) {
			switch (tab) {
			case 1:
				clearItem.setEnabled(!(entryList_first == null || entryList_first.isEmpty()));
				break;
			case 2:
				clearItem.setEnabled(!(entryList_second == null || entryList_second.isEmpty()));
				break;
			case 3:
				clearItem.setEnabled(!(entryList_third == null || entryList_third.isEmpty()));
				break;
			case 4:
				clearItem.setEnabled(!(entryList_forth == null || entryList_forth.isEmpty()));
				break;
			default:
				break;
			}
			result = true;
		} else {
			result = super.prepareOptionsMenu(menu);
		}
		/** 在这上面控制一：二：三：四 的菜单是否可选 ***************************************************************************/
		return result;
	}

	/**
	 * The clear item opens a confirmation dialog. The click is still passed on to MetaDetail after
	 * the dialog is shown.
	 */
	@Override
	public boolean optionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CLEAR:
			final DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
			builder.setTitle(R.string.clear_favorite_hint);
			builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// This path always asks to clear resType 5, the tab 1 set, whatever tab is
					// selected; the reply is handled by onDeleteAllResponse.
					requestDeleteAllFavorite(5);
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		}
		return super.optionsItemSelected(item);
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	// 事件监听器
	private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {
		// Converts the zero-based tab index to tab (index 0 → 1 up to 3 → 4), drops the last reply
		// held in ndFavoriteData and rebuilds the panels via resetTabPanel, which also starts a
		// load if the new tab's list is empty. Indexes outside 0 to 3 change nothing.
		@Override
		public void onTabChanged(TabGroup tabGroup, int index) {
			switch (index) {
			case 0:
				tab = 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 1:
				tab = 2;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 2:
				tab = 3;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 3:
				tab = 4;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			default:
				break;
			}
		}
	};
	// 第一列表滚屏加载事件
	private ListView.OnScrollListener onScrollListener_first = new ListView.OnScrollListener() {
		// Same pattern in all four lists: the adapter is told the scroll state, and once scrolling
		// goes idle the visible rows are walked. Each row whose tag is a ViewHolder is passed to
		// mDrawablePullover.bindDrawable.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter_first)
				adapter_first.setScrollState(scrollState);

			// 滚动停止时加载可见项的图片
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0
					&& null != mDrawablePullover) {
				// getChildAt takes offsets from the first visible child, hence i - firstVisible;
				// for example, with firstVisible 12, position 14 maps to child 2.
				int firstVisible = view.getFirstVisiblePosition();
				int lastVisible = view.getLastVisiblePosition();
				View tempView = null;
				Object tempHolder = null;
				for (int i = firstVisible; i < lastVisible; i++) {
					tempView = view.getChildAt(i - firstVisible);
					if (tempView != null) {
						tempHolder = tempView.getTag();
						if (tempHolder != null && tempHolder instanceof ViewHolder) {
							mDrawablePullover.bindDrawable(null, (ViewHolder) tempHolder);
						}
					}
				}
			}
		}

		// Sends a next-page request only when the list has items, no load is in flight (future is
		// null or done), more pages remain (pageIndex < pageNum) and the visible window reaches
		// the count getTotalCount gives for this list and footer. Because future is shared, a
		// scroll in one list waits while any list is loading.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚屏时发送翻页命令
			if (totalItemCount > 0 && (null == future || future.isDone()) && null != pageInfo_first
					&& pageInfo_first.pageIndex < pageInfo_first.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_first, footer_first)) {
				// The flag carries resType 5, so retractListener can route the reply to tab 1's
				// fields.
				FavoriteFlag favoriteFlag = new FavoriteFlag(5);
				// pageIndex is advanced before the request is built, so the request asks for the
				// new page. If the request fails, retractListener steps the index back.
				pageInfo_first.pageIndex++;
				// With pageIndex 1 and pageNum 3, the increment makes it 2, so the request carries
				// resType 5, pi 2 and ps 20.
				ContentValues contentValues = getContentValues(pageInfo_first.pageIndex, 5);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				// No cache file path is passed for scrolled pages. The returned future is kept, so
				// further scrolls are held back until it completes.
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag, null, retractListener, true);
			}
		}
	};
	// 第二列表滚屏加载事件
	private ListView.OnScrollListener onScrollListener_second = new ListView.OnScrollListener() {
		// Same idle image binding as the tab 1 listener, applied to adapter_second.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter_second)
				adapter_second.setScrollState(scrollState);

			// 滚动停止时加载可见项的图片
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0
					&& null != mDrawablePullover) {
				int firstVisible = view.getFirstVisiblePosition();
				int lastVisible = view.getLastVisiblePosition();
				View tempView = null;
				Object tempHolder = null;
				for (int i = firstVisible; i < lastVisible; i++) {
					tempView = view.getChildAt(i - firstVisible);
					if (tempView != null) {
						tempHolder = tempView.getTag();
						if (tempHolder != null && tempHolder instanceof ViewHolder) {
							mDrawablePullover.bindDrawable(null, (ViewHolder) tempHolder);
						}
					}
				}
			}
		}

		// Same paging rule as tab 1, but driven by pageInfo_second, lv_second and footer_second.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚屏时发送翻页命令
			if (totalItemCount > 0 && (null == future || future.isDone()) && null != pageInfo_second
					&& pageInfo_second.pageIndex < pageInfo_second.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_second, footer_second)) {
				// The flag and the request parameters must carry the same resType (8), because the
				// reply is routed by the flag alone.
				FavoriteFlag favoriteFlag = new FavoriteFlag(8);
				pageInfo_second.pageIndex++;
				ContentValues contentValues = getContentValues(pageInfo_second.pageIndex, 8);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag, null, retractListener, true);
			}
		}
	};
	// 第三列表滚屏加载事件
	private ListView.OnScrollListener onScrollListener_third = new ListView.OnScrollListener() {
		// Same idle image binding as the tab 1 listener, applied to adapter_third.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter_third)
				adapter_third.setScrollState(scrollState);

			// 滚动停止时加载可见项的图片
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0
					&& null != mDrawablePullover) {
				int firstVisible = view.getFirstVisiblePosition();
				int lastVisible = view.getLastVisiblePosition();
				View tempView = null;
				Object tempHolder = null;
				for (int i = firstVisible; i < lastVisible; i++) {
					tempView = view.getChildAt(i - firstVisible);
					if (tempView != null) {
						tempHolder = tempView.getTag();
						if (tempHolder != null && tempHolder instanceof ViewHolder) {
							mDrawablePullover.bindDrawable(null, (ViewHolder) tempHolder);
						}
					}
				}
			}
		}

		// Same paging rule as tab 1, but driven by pageInfo_third, lv_third and footer_third.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚屏时发送翻页命令
			if (totalItemCount > 0 && (null == future || future.isDone()) && null != pageInfo_third
					&& pageInfo_third.pageIndex < pageInfo_third.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_third, footer_third)) {
				// The flag and the request parameters both carry resType 11, which retractListener
				// maps back to the third list.
				FavoriteFlag favoriteFlag = new FavoriteFlag(11);
				pageInfo_third.pageIndex++;
				ContentValues contentValues = getContentValues(pageInfo_third.pageIndex, 11);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag, null, retractListener, true);
			}
		}
	};
	// 第四列表滚屏加载事件
	private ListView.OnScrollListener onScrollListener_forth = new ListView.OnScrollListener() {
		// Same idle image binding as the tab 1 listener, applied to adapter_forth.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter_forth)
				adapter_forth.setScrollState(scrollState);

			// 滚动停止时加载可见项的图片
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0
					&& null != mDrawablePullover) {
				int firstVisible = view.getFirstVisiblePosition();
				int lastVisible = view.getLastVisiblePosition();
				View tempView = null;
				Object tempHolder = null;
				for (int i = firstVisible; i < lastVisible; i++) {
					tempView = view.getChildAt(i - firstVisible);
					if (tempView != null) {
						tempHolder = tempView.getTag();
						if (tempHolder != null && tempHolder instanceof ViewHolder) {
							mDrawablePullover.bindDrawable(null, (ViewHolder) tempHolder);
						}
					}
				}
			}
		}

		// Same paging rule as tab 1, but driven by pageInfo_forth, lv_forth and footer_forth.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚屏时发送翻页命令
			if (totalItemCount > 0 && (null == future || future.isDone()) && null != pageInfo_forth
					&& pageInfo_forth.pageIndex < pageInfo_forth.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_forth, footer_forth)) {
				// The flag and the request parameters both carry resType 6, which retractListener
				// maps back to the fourth list.
				FavoriteFlag favoriteFlag = new FavoriteFlag(6);
				pageInfo_forth.pageIndex++;
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex, 6);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag, null, retractListener, true);
			}
		}
	};
	// 在线翻页事件
	LoadCallback<ProtocolData.GetUserFavoriteResponse> retractListener = new LoadCallback<ProtocolData.GetUserFavoriteResponse>() {
		// Handles a failed list load. It hides the waiting indicator; with a FavoriteFlag, it also
		// stops the header refresh, shows the error placeholder and a network toast, and rolls
		// back a scrolled page. Options that are not a FavoriteFlag only hide the waiting
		// indicator.
		@Override
		public void onError(int type, int hr, NetRequestHandler.RequestOptions options) {
			hideWaitting();
			if (null != options && options instanceof FavoriteFlag) {
				FavoriteFlag flag = (FavoriteFlag) options;
				refreshViewComplete(flag.flag);
				showErrorView(flag.flag);
				// A failed page gives its index back, so the next scroll asks for that page again.
				BaseNdData.Pagination pageInfo = flag.flag == 5 ? pageInfo_first : flag.flag == 8 ? pageInfo_second
						: flag.flag == 11 ? pageInfo_third : flag.flag == 6 ? pageInfo_forth : null;
				// The guard keeps the index at 1 or more. For example, a failed page 3 request
				// leaves pageIndex at 2, and a failed first load stays at 1.
				if (null != pageInfo && pageInfo.pageIndex > 1) {
					pageInfo.pageIndex--;
				}
			}
		}

		// Handles a reply that arrived for any of the four lists. It is applied only when the type
		// is 1003 and both a body and a FavoriteFlag are present. A successful result either
		// merges its entries into the matching list or shows the empty view; a resultState of
		// 10003 opens UserLoginActivity; anything else shows the error view. Whenever a
		// FavoriteFlag is present the header refresh is finished, and future is cleared at the
		// end.
		@Override
		public void onPulled(int type, ProtocolData.GetUserFavoriteResponse response, NetRequestHandler.RequestOptions options) {
			hideWaitting();
			// 检查请求有效性
			if (1003 == type && null != response && null != options && options instanceof FavoriteFlag) {
				// The reply stays in ndFavoriteData until a tab change clears it. Its content list
				// is changed in place by the de-duplication below.
				ndFavoriteData = response;
				Logger.debug("$$  " + ndFavoriteData);
				FavoriteFlag flag = (FavoriteFlag) options;
				// 检查结果的有效性,返回错误时不刷新UI
				if (ndFavoriteData.resultState == ProtocolData.RESULT_SUCCSSED) {
					// 刷新内容面板
					if (null != ndFavoriteData.content && !ndFavoriteData.content.isEmpty()) {
						// flag.flag holds the resType, so 5, 8, 11 and 6 select tabs 1, 2, 3 and
						// 4.
						switch (flag.flag) {
						case 6:
							// 列表刷新完毕
							if (null != rg_forth && rg_forth.isErrorViewShow()) {
								rg_forth.hideErrorView();
							}
							if (null != none_forth) {
								none_forth.setVisibility(View.GONE);
							}
							if (null != lv_forth) {
								lv_forth.setVisibility(View.VISIBLE);
							}
							// pageInfo_forth is updated from the reply's pageinfo through
							// setPageInfo, and the footer choice below compares its pageIndex with
							// pageNum.
							pageInfo_forth.setPageInfo(ndFavoriteData.pageinfo);
							if (null != entryList_forth) {
								// After a pull-to-refresh isOverdue_forth is true, so the old
								// entries are dropped and the reply becomes the new first page
								// instead of being appended.
								if (isOverdue_forth) {
									// 如果是过期的数据要清除
									entryList_forth.clear();
								}
								/** 列表去重 */
								if (!entryList_forth.isEmpty()) {
									// Entries already in the list (found by contains, so by
									// equals) are removed from the reply before appending. For
									// example, list [A, B] and reply [B, C] give deleteList [B]
									// and a final list [A, B, C], so an entry that appears on two
									// pages is shown once.
									ArrayList<ProtocolData.Favorite> deleteList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favorite : ndFavoriteData.content) {
										if (null != favorite && entryList_forth.contains(favorite)) {
											deleteList.add(favorite);
										}
									}
									ndFavoriteData.content.removeAll(deleteList);
								}
								/** 列表去重 */
								entryList_forth.addAll(ndFavoriteData.content);
							}
							// 翻页菊花状态
							if (null != pageInfo_forth) {
								// The loading footer stays while more pages remain. For example,
								// pageIndex 2 of pageNum 2 hides it, and the same comparison stops
								// onScroll from asking for page 3.
								if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
									showFooterView(lv_forth, footer_forth);
								} else {
									hideFooterView(lv_forth, footer_forth);
								}
							}
							// On a refreshed list the adapter is attached again, so the ListView
							// rebuilds from its first row with the replaced contents.
							if (isOverdue_forth && null != lv_forth && null != adapter_forth) {
								lv_forth.setAdapter(adapter_forth);
							}
							// The first non-empty reply attaches the adapter if the list has none
							// yet; later pages only need notifyDataSetChanged.
							if (null != lv_forth && lv_forth.getAdapter() == null && null != adapter_forth
									&& !adapter_forth.isEmpty()) {
								lv_forth.setAdapter(adapter_forth);
							}
							if (null != adapter_forth)
								adapter_forth.notifyDataSetChanged();
							// Clearing the flag here means later pages append instead of
							// replacing.
							isOverdue_forth = false;
							break;
						// Tab 1 branch: the same steps as resType 6, applied to the _first fields.
						case 5:
							// 列表刷新完毕
							if (null != rg_first && rg_first.isErrorViewShow()) {
								rg_first.hideErrorView();
							}
							if (null != none_first) {
								none_first.setVisibility(View.GONE);
							}
							if (null != lv_first) {
								lv_first.setVisibility(View.VISIBLE);
							}
							pageInfo_first.setPageInfo(ndFavoriteData.pageinfo);
							if (null != entryList_first) {
								if (isOverdue_first) {
									// 如果是过期的数据要清除
									entryList_first.clear();
								}
								/** 列表去重 */
								if (!entryList_first.isEmpty()) {
									ArrayList<ProtocolData.Favorite> deleteList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favorite : ndFavoriteData.content) {
										if (null != favorite && entryList_first.contains(favorite)) {
											deleteList.add(favorite);
										}
									}
									ndFavoriteData.content.removeAll(deleteList);
								}
								/** 列表去重 */
								entryList_first.addAll(ndFavoriteData.content);
							}
							// 翻页菊花状态
							if (null != pageInfo_first) {
								if (pageInfo_first.pageIndex < pageInfo_first.pageNum) {
									showFooterView(lv_first, footer_first);
								} else {
									hideFooterView(lv_first, footer_first);
								}
							}
							if (isOverdue_first && null != lv_first && null != adapter_first) {
								lv_first.setAdapter(adapter_first);
							}
							if (null != lv_first && lv_first.getAdapter() == null && null != adapter_first
									&& !adapter_first.isEmpty()) {
								lv_first.setAdapter(adapter_first);
							}
							if (null != adapter_first)
								adapter_first.notifyDataSetChanged();
							isOverdue_first = false;
							break;
						// Tab 2 branch: the same steps, applied to the _second fields.
						case 8:
							// 列表刷新完毕
							if (null != rg_second && rg_second.isErrorViewShow()) {
								rg_second.hideErrorView();
							}
							if (null != none_second) {
								none_second.setVisibility(View.GONE);
							}
							if (null != lv_second) {
								lv_second.setVisibility(View.VISIBLE);
							}
							pageInfo_second.setPageInfo(ndFavoriteData.pageinfo);
							if (null != entryList_second) {
								if (isOverdue_second) {
									// 如果是过期的数据要清除
									entryList_second.clear();
								}
								/** 列表去重 */
								if (!entryList_second.isEmpty()) {
									ArrayList<ProtocolData.Favorite> deleteList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favorite : ndFavoriteData.content) {
										if (null != favorite && entryList_second.contains(favorite)) {
											deleteList.add(favorite);
										}
									}
									ndFavoriteData.content.removeAll(deleteList);
								}
								/** 列表去重 */
								entryList_second.addAll(ndFavoriteData.content);
							}
							// 翻页菊花状态
							if (null != pageInfo_second) {
								if (pageInfo_second.pageIndex < pageInfo_second.pageNum) {
									showFooterView(lv_second, footer_second);
								} else {
									hideFooterView(lv_second, footer_second);
								}
							}
							if (isOverdue_second && null != lv_second && null != adapter_second) {
								lv_second.setAdapter(adapter_second);
							}
							if (null != lv_second && lv_second.getAdapter() == null && null != adapter_second
									&& !adapter_second.isEmpty()) {
								lv_second.setAdapter(adapter_second);
							}
							if (null != adapter_second)
								adapter_second.notifyDataSetChanged();
							isOverdue_second = false;
							break;
						// Tab 3 branch: the same steps, applied to the _third fields.
						case 11:
							// 列表刷新完毕
							if (null != rg_third && rg_third.isErrorViewShow()) {
								rg_third.hideErrorView();
							}
							if (null != none_third) {
								none_third.setVisibility(View.GONE);
							}
							if (null != lv_third) {
								lv_third.setVisibility(View.VISIBLE);
							}
							pageInfo_third.setPageInfo(ndFavoriteData.pageinfo);
							if (null != entryList_third) {
								if (isOverdue_third) {
									// 如果是过期的数据要清除
									entryList_third.clear();
								}
								/** 列表去重 */
								if (!entryList_third.isEmpty()) {
									ArrayList<ProtocolData.Favorite> deleteList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favorite : ndFavoriteData.content) {
										if (null != favorite && entryList_third.contains(favorite)) {
											deleteList.add(favorite);
										}
									}
									ndFavoriteData.content.removeAll(deleteList);
								}
								/** 列表去重 */
								entryList_third.addAll(ndFavoriteData.content);
							}
							// 翻页菊花状态
							if (null != pageInfo_third) {
								if (pageInfo_third.pageIndex < pageInfo_third.pageNum) {
									showFooterView(lv_third, footer_third);
								} else {
									hideFooterView(lv_third, footer_third);
								}
							}
							if (isOverdue_third && null != lv_third && null != adapter_third) {
								lv_third.setAdapter(adapter_third);
							}
							if (null != lv_third && lv_third.getAdapter() == null && null != adapter_third
									&& !adapter_third.isEmpty()) {
								lv_third.setAdapter(adapter_third);
							}
							if (null != adapter_third)
								adapter_third.notifyDataSetChanged();
							isOverdue_third = false;
							break;
						}
					} else {
						// 刷新空数据，显示提示UI
						switch (flag.flag) {
						// Success with no content. An overdue list is emptied, so a refresh that
						// returns nothing leaves no old rows, and the footer is hidden.
						case 6:
							if (isOverdue_forth && null != entryList_forth) {
								entryList_forth.clear();
							}
							hideFooterView(lv_forth, footer_forth);
							if (null != adapter_forth)
								adapter_forth.notifyDataSetChanged();
							isOverdue_forth = false;
							break;
						case 5:
							if (isOverdue_first && null != entryList_first) {
								entryList_first.clear();
							}
							hideFooterView(lv_first, footer_first);
							if (null != adapter_first)
								adapter_first.notifyDataSetChanged();
							isOverdue_first = false;
							break;
						case 8:
							if (isOverdue_second && null != entryList_second) {
								entryList_second.clear();
							}
							hideFooterView(lv_second, footer_second);
							if (null != adapter_second)
								adapter_second.notifyDataSetChanged();
							isOverdue_second = false;
							break;
						case 11:
							if (isOverdue_third && null != entryList_third) {
								entryList_third.clear();
							}
							hideFooterView(lv_third, footer_third);
							if (null != adapter_third)
								adapter_third.notifyDataSetChanged();
							isOverdue_third = false;
							break;
						}
						// showEmptyView only switches to the placeholder when the list is empty,
						// so an empty later page keeps earlier rows visible.
						showEmptyView(flag.flag);
					}
				} else if (ndFavoriteData.resultState == 10003) {
					// A resultState of 10003 sends the user to UserLoginActivity; the list itself
					// is left unchanged.
					Intent intent = new Intent(activity, UserLoginActivity.class);
					activity.startActivity(intent);
				} else {
					// Any other result state counts as an error for the list named by the flag.
					if (null != options && options instanceof FavoriteFlag) {
						FavoriteFlag f = (FavoriteFlag) options;
						showErrorView(f.flag);
					}
				}
			} else {
				// Wrong type, missing body or missing flag: the error view is shown only if a
				// FavoriteFlag is present to name the list.
				if (null != options && options instanceof FavoriteFlag) {
					FavoriteFlag f = (FavoriteFlag) options;
					showErrorView(f.flag);
				}
			}
			// 刷新控件复位
			if (null != options && options instanceof FavoriteFlag) {
				// Runs after every branch, so the spinner for the list named by the flag is
				// stopped on every outcome of this callback.
				FavoriteFlag tempFlag = (FavoriteFlag) options;
				refreshViewComplete(tempFlag.flag);
			}
			// Clearing future lets the next scroll or tab change start a load.
			future = null;
		}
	};
	// 点击打开收藏项
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		// Opens the tapped favorite through metaAction with its actionUrl. Rows whose tag is not a
		// FavoriteViewHolder are ignored.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = view.getTag();
			if (null != tag && tag instanceof FavoriteAdapter.FavoriteViewHolder) {
				FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder) tag;
				if(null != holder && null != holder.entry){
					metaAction(activity, holder.entry.actionUrl, true);
				}
			}
		}
	};
	// 长按事件
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// Stores the pressed row in the holder field for requestDeleteCurrentItem, maps the
		// current tab to its resType and opens the operation dialog.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = view.getTag();
			if (null != tag && tag instanceof FavoriteAdapter.FavoriteViewHolder) {
				// holder is only replaced when the tag is a FavoriteViewHolder; otherwise the
				// earlier value stays.
				holder = (FavoriteAdapter.FavoriteViewHolder) tag;
			}
			// The default of 5 covers tab 1 and any other tab value. Tabs 2, 3 and 4 map to 8, 11
			// and 6, the same resTypes their scroll and refresh requests use.
			int resType=5;
			switch (tab) {
			case 2:
				resType=8;
				break;
			case 3:
				resType=11;
				break;
			case 4:
				resType=6;
				break;
			default:
				break;
			}
			if (null != holder && null != holder.entry) {
				showDialog(view,resType);
			}
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};
	
	/**
	 * Builds the state that does not depend on views. One DrawableLoader is shared by all four
	 * adapters. Each list gets a Pagination starting at page 1, an empty entry list and an adapter
	 * given that list.
	 */
	private void initData() {
		ndFavoriteData = null;// 数据指针清空
		// 创建内容面板数据集合
		mDrawablePullover = new DrawableLoader();
		/** 第一面板参数初始化  **********************************************************/
		pageInfo_first = new BaseNdData.Pagination();
		// Page 1 is the starting point that resetTabPanel requests when the list is first shown.
		pageInfo_first.pageIndex = 1;
		entryList_first = new ArrayList<ProtocolData.Favorite>();
		adapter_first = new FavoriteAdapter(activity);
		// Every adapter receives the same mDrawablePullover, so destroy's cleanup of that loader
		// covers all four lists.
		adapter_first.setDrawablePullover(mDrawablePullover);
		adapter_first.setEntryList(entryList_first);
		// 当前数据不过期
		isOverdue_first = false;
		/** 第一面板参数初始化  **********************************************************/
		/** 第二面板参数初始化  **********************************************************/
		pageInfo_second = new BaseNdData.Pagination();
		pageInfo_second.pageIndex = 1;
		entryList_second = new ArrayList<ProtocolData.Favorite>();
		adapter_second = new FavoriteAdapter(activity);
		adapter_second.setDrawablePullover(mDrawablePullover);
		adapter_second.setEntryList(entryList_second);
		// 当前数据不过期
		isOverdue_second = false;
		/** 第二面板参数初始化  **********************************************************/
		/** 第三面板参数初始化  **********************************************************/
		pageInfo_third = new BaseNdData.Pagination();
		pageInfo_third.pageIndex = 1;
		entryList_third = new ArrayList<ProtocolData.Favorite>();
		adapter_third = new FavoriteAdapter(activity);
		adapter_third.setDrawablePullover(mDrawablePullover);
		adapter_third.setEntryList(entryList_third);
		// 当前数据不过期
		isOverdue_third = false;
		/** 第三面板参数初始化  **********************************************************/
		/** 第四面板参数初始化  **********************************************************/
		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<ProtocolData.Favorite>();
		adapter_forth = new FavoriteAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);

		// 当前数据不过期
		isOverdue_forth = false;
		/** 第四面板参数初始化  **********************************************************/
		
		// 记录长按的FavoriteViewHolder信息
		holder = null;
	}
	
	/**
	 * Builds the view tree: hides the title bar's right button, inflates the panel layout and
	 * configures the tab group. It then sets up the four list areas the same way, each with its
	 * own scroll listener, the shared click and long-click listeners, a footer view and a
	 * RefreshGroup whose refresh reloads page 1.
	 */
	private void initView() {
		// right_view is looked up on the activity, not on the inflated panel, so it must exist in
		// the activity's own layout.
		rightView = (TextView) activity.findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightView.setText("");
		rightView.setVisibility(View.GONE);
		
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_5, null);
		/** 初始化tab分组 */
		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		tabGroup.setTabs(new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.usergrade_favorite_first)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		/** 第一列表区域  **********************************************************/
		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		// All panels start hidden; resetTabPanel makes only the selected tab's pair visible.
		panel_first.setVisibility(View.INVISIBLE);
		lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
		lv_first.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_first.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_first.setDividerHeight(0);// 无分隔线
		lv_first.setFadingEdgeLength(0);
		lv_first.setCacheColorHint(0);
		lv_first.setFastScrollEnabled(true);
		// Each list gets its own scroll listener, because paging reads that list's pagination and
		// footer.
		lv_first.setOnScrollListener(onScrollListener_first);
		lv_first.setOnItemClickListener(onItemClickListener);
		lv_first.setFooterDividersEnabled(true);
		// 长按删除
		lv_first.setOnItemLongClickListener(onItemLongClickListener);
		// The ListView stays GONE until a reply with content makes it VISIBLE in retractListener.
		lv_first.setVisibility(View.GONE);
		// The footer is inflated but not attached here; showFooterView and hideFooterView decide
		// when it appears.
		footer_first = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
		
		panel_none_first = panelMetaDetail.findViewById(R.id.panel_none_first);
		panel_none_first.setVisibility(View.INVISIBLE);
		none_first = panelMetaDetail.findViewById(R.id.none_first);
		none_first.setVisibility(View.GONE);
		// 列表刷新
		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.setErrorImage(R.drawable.blank);
		rg_first.setErrorMessage("");
		// The error view starts hidden, which matters because resetTabPanel only auto-loads a list
		// whose error view is not showing.
		rg_first.hideErrorView();
		// Pull-to-refresh for tab 1. It cancels whatever load is running, even one for another
		// list, resets pagination to page 1, marks the list overdue so the reply replaces its
		// contents, and requests page 1 with its cache file path.
		rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {
			@Override
			public void onRefresh() {
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelPending();
					if (null != future) {
						future.cancel(true);
						future = null;
					}
					// A new Pagination object is created and its pageIndex set to 1, so the
					// request below asks for the first page.
					pageInfo_first = new BaseNdData.Pagination();
					pageInfo_first.pageIndex = 1;
					isOverdue_first = true;// 标记当前面板数据过期
					FavoriteFlag flag = new FavoriteFlag(5);
					ContentValues contentValues = getContentValues(pageInfo_first.pageIndex, 5);
					String url = MetaDetailHelper.getUrl(1003, contentValues);
					// Unlike scroll requests, the refresh passes the page-1 cache file path built
					// from the same parameters.
					String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url, ProtocolData.GetUserFavoriteResponse.class,
							flag, filePath, retractListener, true);
				}
			}

			// Keeps the empty placeholder moving with the pull gesture by scrolling it to the
			// RefreshGroup's offset.
			@Override
			public void onScrollChanged(int scrollY) {
				if (null != none_first)
					none_first.scrollTo(0, scrollY);
			}
		});
		/** 第一列表区域  **********************************************************/
		
		
		/** 第二列表区域  **********************************************************/
		panel_second = panelMetaDetail.findViewById(R.id.panel_second);
		// Tab 2 area, configured the same as tab 1 with the _second fields and
		// onScrollListener_second.
		panel_second.setVisibility(View.INVISIBLE);
		lv_second = (ListView) panelMetaDetail.findViewById(R.id.lv_second);
		lv_second.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_second.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_second.setDividerHeight(0);// 无分隔线
		lv_second.setFadingEdgeLength(0);
		lv_second.setCacheColorHint(0);
		lv_second.setFastScrollEnabled(true);
		lv_second.setOnScrollListener(onScrollListener_second);
		lv_second.setOnItemClickListener(onItemClickListener);
		lv_second.setFooterDividersEnabled(true);
		// 长按删除
		lv_second.setOnItemLongClickListener(onItemLongClickListener);
		lv_second.setVisibility(View.GONE);
		footer_second = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
		
		panel_none_second = panelMetaDetail.findViewById(R.id.panel_none_second);
		panel_none_second.setVisibility(View.INVISIBLE);
		none_second = panelMetaDetail.findViewById(R.id.none_second);
		none_second.setVisibility(View.GONE);
		// 列表刷新
		rg_second = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_second);
		rg_second.setMode(3);
		rg_second.setErrorImage(R.drawable.blank);
		rg_second.setErrorMessage("");
		rg_second.hideErrorView();
		// Refresh for tab 2: the same steps as tab 1, using pageInfo_second, isOverdue_second and
		// resType 8.
		rg_second.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {
			@Override
			public void onRefresh() {
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelPending();
					if (null != future) {
						future.cancel(true);
						future = null;
					}
					pageInfo_second = new BaseNdData.Pagination();
					pageInfo_second.pageIndex = 1;
					isOverdue_second = true;// 标记当前面板数据过期
					FavoriteFlag flag = new FavoriteFlag(8);
					ContentValues contentValues = getContentValues(pageInfo_second.pageIndex, 8);
					String url = MetaDetailHelper.getUrl(1003, contentValues);
					String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url, ProtocolData.GetUserFavoriteResponse.class,
							flag, filePath, retractListener, true);
				}
			}

			@Override
			public void onScrollChanged(int scrollY) {
				if (null != none_second)
					none_second.scrollTo(0, scrollY);
			}
		});
		/** 第二列表区域  **********************************************************/
		
		/** 第三列表区域  **********************************************************/
		panel_third = panelMetaDetail.findViewById(R.id.panel_third);
		// Tab 3 area, configured the same as tab 1 with the _third fields and
		// onScrollListener_third.
		panel_third.setVisibility(View.INVISIBLE);
		lv_third = (ListView) panelMetaDetail.findViewById(R.id.lv_third);
		lv_third.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_third.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_third.setDividerHeight(0);// 无分隔线
		lv_third.setFadingEdgeLength(0);
		lv_third.setCacheColorHint(0);
		lv_third.setFastScrollEnabled(true);
		lv_third.setOnScrollListener(onScrollListener_third);
		lv_third.setOnItemClickListener(onItemClickListener);
		lv_third.setFooterDividersEnabled(true);
		// 长按删除
		lv_third.setOnItemLongClickListener(onItemLongClickListener);
		lv_third.setVisibility(View.GONE);
		footer_third = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
		
		panel_none_third = panelMetaDetail.findViewById(R.id.panel_none_third);
		panel_none_third.setVisibility(View.INVISIBLE);
		none_third = panelMetaDetail.findViewById(R.id.none_third);
		none_third.setVisibility(View.GONE);
		// 列表刷新
		rg_third = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_third);
		rg_third.setMode(3);
		rg_third.setErrorImage(R.drawable.blank);
		rg_third.setErrorMessage("");
		rg_third.hideErrorView();
		// Refresh for tab 3: the same steps as tab 1, using pageInfo_third, isOverdue_third and
		// resType 11.
		rg_third.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {
			@Override
			public void onRefresh() {
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelPending();
					if (null != future) {
						future.cancel(true);
						future = null;
					}
					pageInfo_third = new BaseNdData.Pagination();
					pageInfo_third.pageIndex = 1;
					isOverdue_third = true;// 标记当前面板数据过期
					FavoriteFlag flag = new FavoriteFlag(11);
					ContentValues contentValues = getContentValues(pageInfo_third.pageIndex, 11);
					String url = MetaDetailHelper.getUrl(1003, contentValues);
					String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url, ProtocolData.GetUserFavoriteResponse.class,
							flag, filePath, retractListener, true);
				}
			}

			@Override
			public void onScrollChanged(int scrollY) {
				if (null != none_third)
					none_third.scrollTo(0, scrollY);
			}
		});
		/** 第三列表区域  **********************************************************/

		/** 第四列表区域  **********************************************************/
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		// Tab 4 area, configured the same as tab 1 with the _forth fields and
		// onScrollListener_forth.
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_forth.setDividerHeight(0);// 无分隔线
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		// 长按删除
		lv_forth.setOnItemLongClickListener(onItemLongClickListener);
		lv_forth.setVisibility(View.GONE);
		footer_forth = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);

		panel_none_forth = panelMetaDetail.findViewById(R.id.panel_none_forth);
		panel_none_forth.setVisibility(View.INVISIBLE);
		none_forth = panelMetaDetail.findViewById(R.id.none_forth);
		none_forth.setVisibility(View.GONE);
		// 列表刷新
		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.setErrorImage(R.drawable.blank);
		rg_forth.setErrorMessage("");
		rg_forth.hideErrorView();
		// Refresh for tab 4: the same steps as tab 1, using pageInfo_forth, isOverdue_forth and
		// resType 6.
		rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {
			@Override
			public void onRefresh() {
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelPending();
					if (null != future) {
						future.cancel(true);
						future = null;
					}
					pageInfo_forth = new BaseNdData.Pagination();
					pageInfo_forth.pageIndex = 1;
					isOverdue_forth = true;// 标记当前面板数据过期
					FavoriteFlag flag = new FavoriteFlag(6);
					ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex, 6);
					String url = MetaDetailHelper.getUrl(1003, contentValues);
					String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url, ProtocolData.GetUserFavoriteResponse.class,
							flag, filePath, retractListener, true);
				}
			}

			@Override
			public void onScrollChanged(int scrollY) {
				if (null != none_forth)
					none_forth.scrollTo(0, scrollY);
			}
		});
		/** 第四面板列表区域  **********************************************************/
	}

	/**
	 * Ends any header refresh still running on the lists other than the current tab; the current
	 * tab's spinner is left for refreshViewComplete. resetTabPanel calls it right after the shared
	 * load is cancelled.
	 */
	private void forceRefreshComplete() {
		if (null != rg_first && rg_first.isHeaderRefreshing() && tab != 1) {
			rg_first.completeHeaderRefresh();
		}
		if (null != rg_second && rg_second.isHeaderRefreshing() && tab != 2) {
			rg_second.completeHeaderRefresh();
		}
		if (null != rg_third && rg_third.isHeaderRefreshing() && tab != 3) {
			rg_third.completeHeaderRefresh();
		}
		if (null != rg_forth && rg_forth.isHeaderRefreshing() && tab != 4) {
			rg_forth.completeHeaderRefresh();
		}
	}

	/**
	 * 切换面板重置面板
	 */
	final void resetTabPanel() {
		// 停止过渡动画
		hideWaitting();
		// 取消正在执行的磁盘缓存读取任务
		if (null != mMetaDetailPullover) {
			// Both the helper's pending work and the shared future are cancelled, so the tab being
			// left does not keep a load running.
			mMetaDetailPullover.cancelPending();
		}
		if (null != future) {
			future.cancel(true);
			future = null;
		}
		// 隐藏所有的面板
		panel_first.setVisibility(View.INVISIBLE);
		panel_none_first.setVisibility(View.INVISIBLE);
		
		panel_second.setVisibility(View.INVISIBLE);
		panel_none_second.setVisibility(View.INVISIBLE);
		
		panel_third.setVisibility(View.INVISIBLE);
		panel_none_third.setVisibility(View.INVISIBLE);
		
		panel_forth.setVisibility(View.INVISIBLE);
		panel_none_forth.setVisibility(View.INVISIBLE);
		
		// Runs after tab has already been set by onTabChanged, so it spares the spinner of the tab
		// being shown.
		forceRefreshComplete();
		// Only the selected tab's list and empty panels are made visible. A load starts only when
		// that list is empty and its error view is not showing, so returning to a tab that already
		// has data or an error sends no request.
		switch (tab) {
		case 2:
			panel_second.setVisibility(View.VISIBLE);
			panel_none_second.setVisibility(View.VISIBLE);
			// 面板中有数据时不从磁盘加载数据
			if (null != entryList_second && entryList_second.isEmpty() && !rg_second.isErrorViewShow()) {
				FavoriteFlag flag = new FavoriteFlag(8);
				ContentValues contentValues = getContentValues(pageInfo_second.pageIndex, 8);
				String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
						ProtocolData.GetUserFavoriteResponse.class);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				// The cache file path is passed only while pageIndex is 1; for example, pageIndex
				// 2 requests pi 2 with a null path.
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag, pageInfo_second.pageIndex != 1 ? null : filePath, retractListener,
						true);
				// The waiting indicator is hidden again by retractListener on both success and
				// error.
				showWaitting();
			}
			break;
		case 3:
			panel_third.setVisibility(View.VISIBLE);
			panel_none_third.setVisibility(View.VISIBLE);
			// 面板中有数据时不从磁盘加载数据
			if (null != entryList_third && entryList_third.isEmpty() && !rg_third.isErrorViewShow()) {
				FavoriteFlag flag = new FavoriteFlag(11);
				ContentValues contentValues = getContentValues(pageInfo_third.pageIndex, 11);
				String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
						ProtocolData.GetUserFavoriteResponse.class);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag, pageInfo_third.pageIndex != 1 ? null : filePath, retractListener,
						true);
				showWaitting();
			}
			break;
		case 4:
			panel_forth.setVisibility(View.VISIBLE);
			panel_none_forth.setVisibility(View.VISIBLE);
			// 面板中有数据时不从磁盘加载数据
			if (null != entryList_forth && entryList_forth.isEmpty() && !rg_forth.isErrorViewShow()) {
				FavoriteFlag flag = new FavoriteFlag(6);
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex, 6);
				String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
						ProtocolData.GetUserFavoriteResponse.class);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag, pageInfo_forth.pageIndex != 1 ? null : filePath, retractListener,
						true);
				showWaitting();
			}
			break;
		case 1:
			// Tab 1 branch: when entryList_first is empty, it loads resType 5 at
			// pageInfo_first.pageIndex and shows the waiting indicator.
			panel_first.setVisibility(View.VISIBLE);
			panel_none_first.setVisibility(View.VISIBLE);
			// 面板中有数据时不从磁盘加载数据
			if (null != entryList_first && entryList_first.isEmpty() && !rg_first.isErrorViewShow()) {
				FavoriteFlag flag = new FavoriteFlag(5);
				ContentValues contentValues = getContentValues(pageInfo_first.pageIndex, 5);
				String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, flag, contentValues,
						ProtocolData.GetUserFavoriteResponse.class);
				String url = MetaDetailHelper.getUrl(1003, contentValues);
				future = mMetaDetailPullover.requestAsync(NetRequestHandler.RequestType.QT, 1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag, pageInfo_second.pageIndex != 1 ? null : filePath, retractListener,
						true);
				showWaitting();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新完毕恢复刷新控件状态
	 */
	final void refreshViewComplete(int type) {
		// Stops the header refresh of the list that owns this resType and clears its overdue flag.
		// Case 11 has no break, so a resType 11 call also runs the resType 6 steps for the fourth
		// list.
		switch (type) {
		case 5:
			if (null != rg_first && rg_first.isHeaderRefreshing()) {
				rg_first.completeHeaderRefresh();
			}
			isOverdue_first = false;
			break;
		case 11:
			if (null != rg_third && rg_third.isHeaderRefreshing()) {
				rg_third.completeHeaderRefresh();
			}
			isOverdue_third = false;
		case 6:
			if (null != rg_forth && rg_forth.isHeaderRefreshing()) {
				rg_forth.completeHeaderRefresh();
			}
			isOverdue_forth = false;
			break;
		case 8:
			if (null != rg_second && rg_second.isHeaderRefreshing()) {
				rg_second.completeHeaderRefresh();
			}
			isOverdue_second = false;
			break;
		}
	}

	/**
	 * 显示空内容白板
	 */
	final void showEmptyView(int type) {
		// Switches a list to its placeholder only when its entry list is null or empty: the
		// ListView goes GONE, the none view shows and the RefreshGroup error view is turned on.
		// That error view also stops resetTabPanel from auto-loading the tab. Unknown resTypes do
		// nothing.
		switch (type) {
		case 6:
			if (null == entryList_forth || entryList_forth.isEmpty()) {
				if (null != lv_forth) {
					lv_forth.setVisibility(View.GONE);
				}
				if (null != none_forth) {
					none_forth.setVisibility(View.VISIBLE);
				}
				if (null != rg_forth) {
					rg_forth.showErrorView();
				}
			}
			break;
		case 5:
			if (null == entryList_first || entryList_first.isEmpty()) {
				if (null != lv_first) {
					lv_first.setVisibility(View.GONE);
				}
				if (null != none_first) {
					none_first.setVisibility(View.VISIBLE);
				}
				if (null != rg_first) {
					rg_first.showErrorView();
				}
			}
			break;
		case 8:
			if (null == entryList_second || entryList_second.isEmpty()) {
				if (null != lv_second) {
					lv_second.setVisibility(View.GONE);
				}
				if (null != none_second) {
					none_second.setVisibility(View.VISIBLE);
				}
				if (null != rg_second) {
					rg_second.showErrorView();
				}
			}
			break;
		case 11:
			if (null == entryList_third || entryList_third.isEmpty()) {
				if (null != lv_third) {
					lv_third.setVisibility(View.GONE);
				}
				if (null != none_third) {
					none_third.setVisibility(View.VISIBLE);
				}
				if (null != rg_third) {
					rg_third.showErrorView();
				}
			}
			break;
		}
	}

	/**
	 * 显示错误白板面板
	 */
	final void showErrorView(int type) {
		// Same placeholder switch as showEmptyView, followed by a network error toast for each of
		// the four known resTypes, even when rows are still shown.
		switch (type) {
		case 6:
			// 显示内容白板
			if (null == entryList_forth || entryList_forth.isEmpty()) {
				if (null != lv_forth) {
					lv_forth.setVisibility(View.GONE);
				}
				if (null != none_forth) {
					none_forth.setVisibility(View.VISIBLE);
				}
				if (null != rg_forth) {
					rg_forth.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 5:
			// 显示内容白板
			if (null == entryList_first || entryList_first.isEmpty()) {
				if (null != lv_first) {
					lv_first.setVisibility(View.GONE);
				}
				if (null != none_first) {
					none_first.setVisibility(View.VISIBLE);
				}
				if (null != rg_first) {
					rg_first.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 8:
			// 显示内容白板
			if (null == entryList_second || entryList_second.isEmpty()) {
				if (null != lv_second) {
					lv_second.setVisibility(View.GONE);
				}
				if (null != none_second) {
					none_second.setVisibility(View.VISIBLE);
				}
				if (null != rg_second) {
					rg_second.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 11:
			// 显示内容白板
			if (null == entryList_third || entryList_third.isEmpty()) {
				if (null != lv_third) {
					lv_third.setVisibility(View.GONE);
				}
				if (null != none_third) {
					none_third.setVisibility(View.VISIBLE);
				}
				if (null != rg_third) {
					rg_third.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		}
	}
	/**
	 * 长按弹出对话框
	 */
	final void showDialog(final View view,final int resType) {
		
		// Offers the item operations from R.array.history_operation_2. Choice 0 opens the entry
		// like a tap, 1 asks to delete this entry and 2 asks to clear the whole resType; the
		// choice is stored in whichDelete for showConfirmDialog.
		DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
		builder.setTitle(R.string.fileoperationtitle);
		builder.setItems(ApplicationInit.appContext.getResources().getStringArray(R.array.history_operation_2), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				switch (which) {
				case 0:
					whichDelete = 0;
					Object tag = view.getTag();
					if (null != tag && tag instanceof FavoriteAdapter.FavoriteViewHolder) {
						FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder) tag;
						if(null != holder && null != holder.entry && !TextUtils.isEmpty(holder.entry.actionUrl)){
							metaAction(activity, holder.entry.actionUrl, true);
						}
					}
					break;
				case 1:
					whichDelete = 1;
					break; 
				case 2:
					whichDelete = 2;
					break;
				default:
					break;
				}
				// Choice 0 sets whichDelete to 0, so opening an entry skips the confirmation step.
				if(activity!=null&&(whichDelete==1||whichDelete==2)){
					showConfirmDialog(resType);
				}
			}
			
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/**
	 * 删除操作弹出提示框
	 * @param resType
	 */
	final void showConfirmDialog(final int resType){
		// Picks the dialog text from whichDelete: 1 uses the per-item delete message and 2 the
		// clear hint. On confirm, whichDelete is read again to choose the request.
		int message=R.string.common_dialog_delMsg;
		switch (whichDelete) {
		case 1:
			message = R.string.common_dialog_delMsg;
			break;
		case 2:
			message = R.string.clear_favorite_hint;
			break;
		default:
			message = R.string.common_dialog_delMsg;
			break;
		}
		DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
		builder.setTitle(message);
		builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// whichDelete is read when the button is pressed, not when the dialog was built.
				switch (whichDelete) {
				case 1:
					requestDeleteCurrentItem(resType);
					break;
				case 2:
					requestDeleteAllFavorite(resType);
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	

	/**
	 * 向服务器请求删除某个项目
	 */
	final void requestDeleteCurrentItem(final int resType){
		// Uses the holder saved by the last long press. entry is captured now, so the reply is
		// matched against this entry even if another row is long-pressed before it arrives.
		final ProtocolData.Favorite entry = holder.entry;
		// removeFavorite gets the entry's bookID and resType. The FavoriteFlag tags the reply with
		// the same resType for onDeleteItemResponse.
		MetaDetailHelper.removeFavorite(mMetaDetailPullover, entry.bookID, resType, new FavoriteFlag(resType), new LoadCallback<ProtocolData.BaseResponse>() {
			
			@Override
			public void onPulled(int requestCode, ProtocolData.BaseResponse response, NetRequestHandler.RequestOptions options) {
				onDeleteItemResponse(requestCode, response, options, entry, resType);
			}
			//加载错误之后。
			@Override
			public void onError(int requestCode, int errorCode, NetRequestHandler.RequestOptions options) {
				ToastUtil.show(R.string.network_error);
			}
		});
	}

	/**
	 * 删除当前项的响应
	 */
	final void onDeleteItemResponse(int requestCode, ProtocolData.BaseResponse response, NetRequestHandler.RequestOptions options, ProtocolData.Favorite entry, int resType){
		// Applies a single-item delete reply. Only requestCode 3004 with a body and a FavoriteFlag
		// counts; anything else shows a network error toast. On success the entry is removed from
		// the list named by the flag, and if it sat within the first 20 rows the cached page-1
		// file is deleted too; the empty placeholder follows if the list became empty.
		if(requestCode == 3004  && null != mMetaDetailPullover && null != response && null != options && options instanceof FavoriteFlag){
			Logger.debug(response);
			FavoriteFlag favoriteFlag =(FavoriteFlag)options;
			//如果执行成功
			if(response.resultState == ProtocolData.RESULT_SUCCSSED){
				//取得请求的数据
				switch (favoriteFlag.flag) {
				case 5:
					if(null != entryList_first){
						// indexOf gives the row position. With 20 items per page, positions 0 to
						// 19 came from page 1, the only page loaded with a cache file path. For
						// example, position 5 deletes the file and the row, while position 25 only
						// removes the row.
						int temp = entryList_first.indexOf(entry);
						//如果是加载到文件请求的数据
						if(temp > -1 && temp <20){
							//删除请求文件
							ContentValues contentValues = getContentValues(1, 5);
							// The path is rebuilt from the page 1 parameters (pi 1, resType 5), so
							// it names the same file the page-1 load used.
							String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
							File file = new File(filePath);
							if(file.exists() && file.isFile()){
								file.delete();
							}
						}
						//删除内存数据
						if(temp > -1){
							// remove works by equals, the same match indexOf used above.
							entryList_first.remove(entry);
							//刷新界面
							if(null != adapter_first){
								adapter_first.notifyDataSetChanged();
							}
						}
					}
					// Called even when the entry was not found; it changes nothing unless the list
					// is empty.
					showEmptyView(5);
					break;
				case 6:
					if(null != entryList_forth){
						int temp = entryList_forth.indexOf(entry);
						//如果是加载到文件请求的数据
						if(temp > -1 && temp <20){
							//删除请求文件
							ContentValues contentValues = getContentValues(1, 6);
							String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
							File file = new File(filePath);
							if(file.exists() && file.isFile()){
								file.delete();
							}
						}
						//删除内存数据
						if(temp > -1){
							entryList_forth.remove(entry);
							//刷新界面
							if(null != adapter_forth){
								adapter_forth.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(6);
					break;
					
				case 8:
					if(null != entryList_second){
						int temp = entryList_second.indexOf(entry);
						//如果是加载到文件请求的数据
						if(temp > -1 && temp <20){
							//删除请求文件
							ContentValues contentValues = getContentValues(1, 8);
							String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
							File file = new File(filePath);
							if(file.exists() && file.isFile()){
								file.delete();
							}
						}
						//删除内存数据
						if(temp > -1){
							entryList_second.remove(entry);
							//刷新界面
							if(null != adapter_second){
								adapter_second.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(8);
					break;				
				case 11:
					if(null != entryList_third){
						int temp = entryList_third.indexOf(entry);
						//如果是加载到文件请求的数据
						if(temp > -1 && temp <20){
							//删除请求文件
							ContentValues contentValues = getContentValues(1, 11);
							String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
							File file = new File(filePath);
							if(file.exists() && file.isFile()){
								file.delete();
							}
						}
						//删除内存数据
						if(temp > -1){
							entryList_third.remove(entry);
							//刷新界面
							if(null != adapter_third){
								adapter_third.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(11);
					break;

				default:
					break;
				}
				//如果有提示，则使用服务器的提示
				if(!TextUtils.isEmpty(response.errMsg)){
					// A message equal to the text true, or an empty one, is replaced by the local
					// success string; any other server message is shown as it is.
					if(response.errMsg.equals(Boolean.toString(true))){
						//如果服务器返回 true
						response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
					}
				}else{
					//如果服务器没有返回提示
					response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
				}
				//提示用户执行成功
				ToastUtil.show(response.errMsg);
			}else{
				// A failure shows the server's errMsg when present, and the local failure string
				// otherwise.
				String hint = !TextUtils.isEmpty(response.errMsg)?response.errMsg: ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail);
				// 提示失败信息					
				ToastUtil.show(hint);
			}
		}else{
			// A wrong request code or a missing body or flag is reported as a network error, not
			// as a failed delete.
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * 向服务器请求删除所有的收藏数据
	 */
	final void requestDeleteAllFavorite(final int resType){
		//从服务器删除远程数据
		MetaDetailHelper.removeAllFavorite(mMetaDetailPullover, resType, new FavoriteFlag(resType), new LoadCallback<ProtocolData.BaseResponse>() {
			
			// A reply goes to onDeleteAllResponse together with the resType the request was made
			// for; a transport error only shows a network toast.
			@Override
			public void onPulled(int requestCode, ProtocolData.BaseResponse response, NetRequestHandler.RequestOptions options) {
				// 处理服务器响应
				onDeleteAllResponse(requestCode, response, options, resType);
			}
			//加载错误之后。
			@Override
			public void onError(int requestCode, int errorCode, NetRequestHandler.RequestOptions options) {
				ToastUtil.show(R.string.network_error);
			}
		});
	}
	
	
	/**
	 * 删除所有的收藏数据的响应
	 */
	final void onDeleteAllResponse(int requestCode, ProtocolData.BaseResponse response, NetRequestHandler.RequestOptions options, int resType){
		// Applies a clear-all reply. requestCode must be 3005, and success also needs the flag's
		// resType to equal the requested one; otherwise the reply is treated as a failure and its
		// message or the failure string is shown.
		if(requestCode == 3005  && null != mMetaDetailPullover && null != response && null != options && options instanceof FavoriteFlag){
			FavoriteFlag favoriteFlag =(FavoriteFlag)options;
			//如果执行成功
			if(response.resultState == ProtocolData.RESULT_SUCCSSED && favoriteFlag.flag == resType){
				excuteDeleteAllFavorite(favoriteFlag);
				//如果有提示，则使用服务器的提示
				if(!TextUtils.isEmpty(response.errMsg)){
					if(response.errMsg.equals(Boolean.toString(true))){
						//如果服务器返回 true
						response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
					}
				}else{
					//如果服务器没有返回提示
					response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
				}
				//提示用户执行成功
				ToastUtil.show(response.errMsg);
			}else{
				String hint = !TextUtils.isEmpty(response.errMsg)?response.errMsg: ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail);
				// 提示失败信息					
				ToastUtil.show(hint);
			}
		}else{
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * Clears one resType locally after the server confirmed. It deletes the page-1 cache file,
	 * empties the in-memory list, hides the footer, refreshes the adapter and shows the empty
	 * placeholder. Only 5, 6, 8 and 11 are handled.
	 */
	private void excuteDeleteAllFavorite(FavoriteFlag favoriteFlag){
		switch (favoriteFlag.flag) {
			case 5:
				//删除本地数据
				ContentValues contentValues = getContentValues(1, 5);
				String filePath = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
				File file = new File(filePath);
				if(file.exists() && file.isFile()){
					file.delete();
				}
				//删除内存数据
				if(null != entryList_first){
					entryList_first.clear();
				}
				// Hiding the footer keeps the loading row from showing under an empty list; the
				// pagination itself is not reset.
				this.hideFooterView(lv_first, footer_first);
				//刷新界面
				if(null != adapter_first){
					adapter_first.notifyDataSetChanged();
				}
				showEmptyView(5);
				break;
			case 6:
				//删除本地数据
				ContentValues contentValues1 = getContentValues(1, 6);
				String filePath1 = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues1, ProtocolData.GetUserFavoriteResponse.class);
				File file1 = new File(filePath1);
				if(file1.exists() && file1.isFile()){
					file1.delete();
				}
				//删除内存数据
				if(null != entryList_forth){
					entryList_forth.clear();
				}
				this.hideFooterView(lv_forth, footer_forth);
				//刷新界面
				if(null != adapter_forth){
					adapter_forth.notifyDataSetChanged();
				}
				showEmptyView(6);
				break;
				
			case 8:
				//删除本地数据
				ContentValues contentValues2 = getContentValues(1, 8);
				String filePath2 = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues2, ProtocolData.GetUserFavoriteResponse.class);
				File file2 = new File(filePath2);
				if(file2.exists() && file2.isFile()){
					file2.delete();
				}
				//删除内存数据
				if(null != entryList_second){
					entryList_second.clear();
				}
				this.hideFooterView(lv_second, footer_second);
				//刷新界面
				if(null != adapter_second){
					adapter_second.notifyDataSetChanged();
				}
				showEmptyView(8);
				break;
				
			case 11:
				//删除本地数据
				ContentValues contentValues3 = getContentValues(1, 11);
				String filePath3 = mMetaDetailPullover.buildCachePath(NetRequestHandler.RequestType.QT, 1003, favoriteFlag, contentValues3, ProtocolData.GetUserFavoriteResponse.class);
				File file3 = new File(filePath3);
				if(file3.exists() && file3.isFile()){
					file3.delete();
				}
				//删除内存数据
				if(null != entryList_third){
					entryList_third.clear();
				}
				this.hideFooterView(lv_third, footer_third);
				//刷新界面
				if(null != adapter_third){
					adapter_third.notifyDataSetChanged();
				}
				showEmptyView(11);
				break;
		}
	}
	/**
	 * 根据当前请求的资源类型，生成对应的请求参数
	 */
	final ContentValues getContentValues( int pageInde, int resType) {
		// Builds the parameters shared by list loads and cache paths: resType, page index pi and a
		// fixed page size ps. For example, (2, 8) gives resType 8, pi 2, ps 20.
		ContentValues contentValues = new ContentValues();
		contentValues.put("resType", resType);
		contentValues.put("pi", pageInde);
		// This page size of 20 is why onDeleteItemResponse treats rows 0 to 19 as the page-1 rows.
		contentValues.put("ps", 20);
		return contentValues;
	}

	/**
	 * 收藏 的请求标记,内部类
	 */
	class FavoriteFlag extends NetRequestHandler.RequestOptions {	
		/**
		 * Carries the resType as the request options value. retractListener, refreshViewComplete
		 * and the delete handlers read it back as flag to find which list a reply belongs to.
		 */
		public FavoriteFlag(int flag) {
			super(flag);
		}
	}

}
