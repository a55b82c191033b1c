/*
 * Shows a server-driven page as a list of StyleView rows, one per form group built from a
 * Response_8001, with its own loading, error and paged-footer views on top of a pull-to-refresh
 * base. A load call goes through requestPageWithBundle, which offers the URL to ActionDispatcher
 * and otherwise requests data through the injected NetRequestHandler; the reply comes back to
 * onDataPulled through one of the LoadCallback listeners. onDataPulled uses the request's action
 * to push, replace or read entries in a HistoryStack of scroll positions and argument bundles, and
 * applyResponse then rebuilds the adapter and restores the scroll position. The steps share state
 * in fields such as tabIndex, layerDepth, historyIndex, lastUrl and stateBundle, and a reply is
 * applied only when its flag equals the current tabIndex. A state restored by the system is held
 * in pendingSavedState until the next reply consumes it.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.OnTouchInterceptListener;
import com.tormelin.common.view.PagerLifecycle;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.actionid.ActionIdParser;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Forwards the PagerLifecycle calls onStart, onStop and onDestroy to the StyleView rows that are
 * attached to the list at the time of the call.
 */
public class StyleLayout extends RefreshGroup implements PagerLifecycle {
	StyleListView listView; // 全部列表
	/**
	 * Only stored and returned through getHistoryState and setmHistoryState; nothing else in this
	 * class reads it.
	 */
	private HistoryState historyStateField;
	private boolean firstLoad = true; // 是否第一次加载
	/**
	 * Backs the put*Arg and get*Arg helpers. init creates it, applyResponse replaces it with the
	 * args of a history entry, and captureHistoryState stores the current object in new history
	 * entries.
	 */
	private Bundle stateBundle; // 保存的参数状态
	private StyleAdapter adapter;
	private Bundle arguments; // 布局参数
	/**
	 * getView passes this value to each newly created StyleView, whatever its position.
	 */
	private int firstTopPadding; // 首个StyleView的顶部间距
	private SuperStyleView.FormStyleCallback styleClickListener; // 格式样式点击监听
	private OnTouchInterceptListener interceptTouchListener; // 触摸事件拦截
	private ZoneConfigManager styleViewBuilder; // StyleView构建器
	NetRequestHandler dataPuller; // 数据拉取器
	private DrawableLoader drawablePuller; // drawable拉取器
	private BitmapDrawableCache drawableObserver; // drawable监听器
	/** Tab索引 */
	private int tabIndex;
	/**
	 * Holds one of the MODE_* constants. In this class only MODE_PAGED changes behaviour, in
	 * applyPortalForms, and every row receives the value on bind.
	 */
	private int modelCode;
	private View footerView;
	private FrameLayout footerContainer;
	private FrameLayout.LayoutParams footerLayoutParams;
	/**
	 * Singleton from PageLoader.getInstance(). resetState and onDestroy cancel its pending work,
	 * and onDestroy also nulls the reference, so later calls to resetState skip the cancel.
	 */
	PageLoader styleCache; // 样式数据缓存
	private HistoryStack historyStack; // 历史堆栈
	/**
	 * pushHistory raises it and popHistory lowers it. It is part of buildStateKey and of the
	 * adapter's bundle keys, so rows at different depths keep separate state.
	 */
	private int layerDepth; // 层级
	/**
	 * onRestoreInstanceState sets it. While it is non-null, requestData reads through
	 * responseListener with an overdue check, and onDataPulled uses its history state in place of
	 * the one the request action chose.
	 */
	private SavedState pendingSavedState; // 保存状态
	private ResponsePullListener responseListener; // 响应回调
	private ErrorPullListener errorPullListener; // 响应回调
	private boolean showLoading = true; // 是否显示loading
	private boolean viewPageDamping = true; // 是否支持ViewPage阻尼
	private LinearLayout loadingLayout; // loading
	/**
	 * Tab index of the page whose URL is in lastUrl. A negative value sends that page's history
	 * entry through push and pop instead of a keyed slot.
	 */
	private int historyIndex; // 页面索引
	private ImageView loadingImage; // loadingImg
	boolean pageLoaded = false; // 页面是否已经加载
	TabRefreshListener tabRefreshListener; // Tab栏刷新回调
	/**
	 * Each of these listener objects holds a reference to this layout and calls back into it.
	 */
	private SuperStyleView.MoreDataListener layoutMoreListener = new StyleLayoutViewListener(this);
	private AbsListView.OnScrollListener scrollListener = new StyleLayoutScrollListener(this);
	PageLoader.PageListener pageLoadListener = new StyleLayoutDataListener(this);
	private RefreshGroup.RefreshCallback headerRefreshListener = new StyleLayoutRefreshListener(this);
	
	/**
	 * MODE_NORMAL through MODE_GRID take the values 0 to 3.
	 */
	public static final int MODE_NORMAL = 0x00;
	public static final int MODE_PAGED = MODE_NORMAL + 1;
	public static final int MODE_LIST = MODE_NORMAL + 2;
	public static final int MODE_GRID = MODE_NORMAL + 3;
	StylePagination pageInfo; // 页面信息
	private View errorView;
	/**
	 * Lets applyPortalForms act once per layout instance; nothing in this class sets it back to
	 * false.
	 */
	private boolean dataHandled = false;
	/**
	 * The next reloadPageWithTrimmedUrl ORs this into clearPages and then resets it.
	 */
	private boolean refreshAll = false; // 下次重载时清除所有页
	private final ActionHandler actionHandler = new StyleLayoutActionHandler(this); // 页面中动作的结果
	/**
	 * currentUrl is the URL of the latest request; lastUrl is the URL of the page on screen, and
	 * history entries record lastUrl.
	 */
	private String currentUrl, lastUrl;
	private StyleLayoutCallback callback; // 布局回调
	private ProtocolData.Response_8001 response;

	public StyleLayout(Context context) {
		this(context, null);
	}

	public StyleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		initHeader(context);
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}

	public void setViewPageDampingSupport(boolean enable) {
		this.viewPageDamping = enable;
	}

	/**
	 * In MODE_PAGED, on the first non-empty group list only, scans the forms for special styles
	 * and scrolls to a chosen group. It returns true in that case, which makes applyResponse skip
	 * its own scroll restore. Every other mode, or a repeat call, returns false.
	 */
	private boolean applyPortalForms(ArrayList<StyleHelper.FormGroup> groupList) {
		boolean handle = true;
		switch (modelCode) {
		case MODE_PAGED:
			if (groupList != null && !groupList.isEmpty() && listView != null && !dataHandled) {
				dataHandled = true;
				int len = groupList.size();
				boolean brk = false;
				int position = 0;
				// brk stops the outer scan only for SIGN_IN; hasFood stops only the scan of the
				// current group's forms.
				for (int j = 0; j < len && !brk; j++) {
					StyleHelper.FormGroup group = groupList.get(j);
					if (group != null) {
						ArrayList<ProtocolData.PortalForm> forms = group.forms;
						if (forms != null && !forms.isEmpty()) {
							int formSize = forms.size();
							boolean hasFood = false;
							for (int i = 0; i < formSize && !hasFood; i++) {
								ProtocolData.PortalForm pform = forms.get(i);
								if (pform != null) {
									NdDataConst.FormStyle style = NdDataConst.FormStyle.toFormStyle(pform.style);
									switch (style) {
									case DETAIL_WEB: // flower egg
										fillFlowerEggData(pform.dataItemList);
										break;
									case OPT_WIDGET_BUTTON:
										// A comment-reward mock records its group but the scan
										// goes on, so a later matching group, or a SIGN_IN group,
										// overwrites position. For example, matches in groups 1
										// and 3 leave position at 3.
										hasFood = isCommentRewardMock(pform.dataItemList);
										if (hasFood) {
											position = j;
										}
										break;
									case SIGN_IN:
										hasFood = NdDataHelper.needSignIn();
										if (hasFood) {
											position = j;
											brk = true;
										}
										break;
									}
								}
							}
						}
					}
				}
				// position stays 0 when nothing matched, so the list then jumps to the top.
				if (listView != null) {
					listView.setSelection(position);
				}
				break;
			} else {
				handle = false;
				break;
			}
		// Reached only by modes other than MODE_PAGED, because both MODE_PAGED branches end with
		// break.
		default:
			handle = false;
		}
		return handle;
	}

	/**
	 * Copies the flower and egg counts, their flags and the res type of the first item into the
	 * state args. This happens only when that item is a PortalItem_Style8; other item types leave
	 * the args unchanged.
	 */
	private void fillFlowerEggData(ArrayList<ProtocolData.PortalItem_BaseStyle> dataItems) {
		if (dataItems != null && !dataItems.isEmpty()) {
			ProtocolData.PortalItem_BaseStyle base = dataItems.get(0);
			if (base != null && base instanceof ProtocolData.PortalItem_Style8) {
				ProtocolData.PortalItem_Style8 style = (ProtocolData.PortalItem_Style8) base;
				this.putSerializableArg("data_num_flower",
						NumberFormatter.toInt(style.flowerNum));
				this.putSerializableArg("data_num_egg",
						NumberFormatter.toInt(style.eggNum));
				this.putBooleanArg("data_has_flower",
						NumberFormatter.toBool(style.hasFlower));
				this.putBooleanArg("data_has_egg",
						NumberFormatter.toBool(style.hasEgg));
				this.putSerializableArg(
						"data_old_panda_restype",
						style.oldPandaResType);
			}
		}
	}

	/**
	 * True only when the first item is a PortalItem_Style7 whose mockType equals
	 * DETAIL_COMMENT_REWARD; an empty or null list gives false.
	 */
	private boolean isCommentRewardMock(
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataItems) {
		boolean result = false;
		if (dataItems != null && !dataItems.isEmpty()) {
			ProtocolData.PortalItem_BaseStyle base = dataItems.get(0);
			if (base != null && base instanceof ProtocolData.PortalItem_Style7) {
				ProtocolData.PortalItem_Style7 base7 = (ProtocolData.PortalItem_Style7) base;
				if (base7 != null
						&& base7.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
					result = true;
				}
			}
		}
		return result;
	}

	public void setArguments(Bundle args) {
		this.arguments = args;
	}

	/**
	 * 获取布局参数
	 * 
	 * @return 参数列表
	 */
	public Bundle getArguments() {
		return arguments;
	}


	/**
	 * 加载页面
	 * @param strURL 页面地址
	 * @param isShowLoading 是否显示loading
	 */
	public void loadPage(String strURL, boolean isShowLoading) {
		// Index -1 makes the page use the stack-style history path instead of a keyed tab slot.
		loadPageAt(-1, strURL, isShowLoading);
	}

	public void loadPageAt(int index, String strURL, boolean isShowLoading) {
		// Pushes a new page that clears existing pages, is not marked as coming from history and
		// does not force a reload.
		requestPage(index, strURL, StyleRequest.RequestAction.PUSH, false, isShowLoading);
	}

	public void loadPageWithOptions(String strURL, boolean reload,
			boolean isShowLoading, boolean clearPages, boolean fromHistory) {
		requestPageFull(-1, strURL, StyleRequest.RequestAction.PUSH,
				reload, isShowLoading, clearPages, fromHistory);
	}

	public void loadPageWithArgs(String strURL, Bundle args,
			boolean reload, boolean isShowLoading, boolean clearPages,
			boolean fromHistory) {
		requestPageWithBundle(-1, strURL, args, StyleRequest.RequestAction.PUSH,
				reload, isShowLoading, clearPages, fromHistory);
	}

	/**
	 * Fixes clearPages to true and fromHistory to false for the simple entry points.
	 */
	private void requestPage(int index, String strURL,
			StyleRequest.RequestAction action, boolean reload,
			boolean isShowLoading) {
		requestPageFull(index, strURL, action, reload, isShowLoading,
				true, false);
	}

	private void requestPageFull(int tabIndex, String currentUrl,
			StyleRequest.RequestAction action, boolean reload,
			boolean isShowLoading, boolean clearPages, boolean fromHistory) {
		requestPageWithBundle(tabIndex, currentUrl, null, action, reload,
				isShowLoading, clearPages, fromHistory);
	}

	/**
	 * Records the tab index and URL first, because the request flag and every later history step
	 * read these fields.
	 */
	private void requestPageWithBundle(int tabIndex, String currentUrl,
			Bundle args, StyleRequest.RequestAction action, boolean reload,
			boolean isShowLoading, boolean clearPages, boolean fromHistory) {
		this.tabIndex = tabIndex;
		this.currentUrl = currentUrl;
		StyleRequest options = StyleRequest.create(
				this.tabIndex, args, action,
				null, clearPages, fromHistory);
		// If the dispatcher returns true, the listener handles the URL; otherwise the URL is
		// treated as a data request.
		if (!ActionDispatcher.dispatch(this.currentUrl, new StyleLayoutNdActionListener(this, options, reload, isShowLoading))) {
			// When no action id can be parsed (-1), requestData returns without making a request.
			int key = ActionIdParser.parseActionId(this.currentUrl);
			requestData(key, this.currentUrl, options, null, reload, isShowLoading);
		}
	}
	
	/**
	 * 获取可滑动子控件
	 * 
	 * @param target
	 *            目标子控件
	 * @param event
	 *            触摸事件
	 */
	protected View findScrollableChild(ViewGroup target, MotionEvent event) {
		// Always reports the list as the scrollable child, whatever the target or event.
		return this.listView;
	}

	/**
	 * 重载当前页面
	 */
	public void reloadPage(boolean isShowLoading, boolean clearPages) {
		// Keeps the current URL unchanged, because blank entries in the trim list are skipped.
		reloadPageWithTrimmedUrl(isShowLoading, clearPages, false, "");
	}

	/**
	 * Removes the given query parameters from the current URL and re-requests it with the RESET
	 * action. The stored currentUrl field is then overwritten with the trimmed URL.
	 */
	public void reloadPageWithTrimmedUrl(boolean isShowLoading,
			boolean clearPages, boolean fromHistory, String... trimmedUrl) {
		// A pending setRefreshAll(true) forces a full clear once and is consumed here.
		clearPages = clearPages || refreshAll;
		refreshAll = false;
		if (isShowLoading)
			showLoading();
		// The field, not the argument passed below, decides whether requestData shows the
		// indicator again.
		showLoading = isShowLoading;
		String currentUrl = this.currentUrl;
		if (!TextUtils.isEmpty(currentUrl) && trimmedUrl != null
				&& trimmedUrl.length > 0) {
			// For "p?x=1&y=2", the entry "x=1" follows "?" and "x=1&" is removed, giving "p?y=2";
			// the entry "y=2" follows "&" and "&y=2" is removed, giving "p?x=1". A parameter that
			// is the only one after "?" has no trailing "&" and stays.
			for (String url : trimmedUrl) {
				if (!TextUtils.isEmpty(url)) {
					if (currentUrl.indexOf("?" + url) != -1) {
						currentUrl = currentUrl.replace(url + "&", "");
					} else if (currentUrl.indexOf("&" + url) != -1) {
						currentUrl = currentUrl.replace("&" + url, "");
					}
				}
			}
		}
		// isShowLoading is passed as false because the indicator was already handled above.
		requestPageFull(tabIndex, currentUrl, StyleRequest.RequestAction.RESET,
				true, false, clearPages, fromHistory);
	}

	// 头部, 尾部和错误布局在init中建立
	@Override
	public void addHeader() {
	}

	@Override
	public void addFooter() {
	}

	@Override
	public void addErrorView() {
	}

	@Override
	public void onStop() {
		// Only rows currently attached to the list receive the call; recycled or off-screen rows
		// do not.
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).onStop();
				}
			}
		}
	}

	@Override
	public void onStart() {
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).onStart();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels pending page loads before the rows are destroyed, and drops the loader
		// reference.
		if (styleCache != null) {
			styleCache.cancelAll();
			styleCache = null;
		}
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).onDestroy();
				}
			}
		}
	}

	public void setOnStyleClickListener(SuperStyleView.FormStyleCallback listener) {
		// Wraps the listener. getView hands the field only to rows it creates, so rows created
		// earlier keep the previous listener.
		this.styleClickListener = new StyleLayoutClickListener(this, listener);
	}

	/**
	 * Keeps only the Bundle values, under the same keys. Returns null, not an empty array, when
	 * the input is null or empty.
	 */
	private SparseArray<Bundle> toBundleArray(SparseArray<Object> array) {
		SparseArray<Bundle> bundleArray = null;
		if (array != null && array.size() > 0) {
			bundleArray = new SparseArray<Bundle>();
			int size = array.size();
			for (int i = 0; i < size; i++) {
				int key = array.keyAt(i);
				Object obj = array.get(key);
				if (obj != null) {
					if (obj instanceof Bundle) {
						bundleArray.put(key, (Bundle) obj);
					}
				}
			}
		}
		return bundleArray;
	}

	/**
	 * Widens the bundle map to Object values so that HistoryState can write it with
	 * writeSparseArray; skips null entries and returns null for empty input.
	 */
	private SparseArray<Object> toObjectArray(SparseArray<Bundle> array) {
		SparseArray<Object> objectArray = null;
		if (array != null && array.size() > 0) {
			objectArray = new SparseArray<Object>();
			int size = array.size();
			for (int i = 0; i < size; i++) {
				int key = array.keyAt(i);
				Bundle obj = array.get(key);
				if (obj != null) {
					objectArray.put(key, obj);
				}
			}
		}
		return objectArray;
	}

	/**
	 * Stores the response, applies the saved args and row bundles of the chosen history entry,
	 * rebuilds the rows, and then restores or resets the scroll position.
	 */
	private void applyResponse(ProtocolData.Response_8001 response,
			HistoryState historyState, boolean clearPages, boolean fromHistory) {
		this.response = response;
		// The callback runs before the adapter is refilled, so it sees the new response while the
		// list still shows the old rows.
		if (callback != null)
			callback.onDataLoaded(this.response);
		SparseArray<Bundle> savedBundles = null;
		// Without a history entry the current stateBundle stays and the rows start with a fresh
		// bundle map.
		if (historyState != null) {
			stateBundle = historyState.args;
			savedBundles = toBundleArray(historyState.savedItems);
		}
		// Discards the args restored from history when the request came from history.
		if (fromHistory)
			stateBundle.clear();
		boolean handled = false;
		if (adapter != null) {
			// Drops the old row bundles and old group list before the new list is installed.
			adapter.clearCache();
			adapter.bundles = savedBundles == null ? new SparseArray<Bundle>()
					: savedBundles;
			ArrayList<StyleHelper.FormGroup> groupList = StyleHelper.groupForms(this.response);
			adapter.setItems(groupList);
			adapter.notifyDataSetChanged();
			handled = applyPortalForms(groupList);
		}
		// With clearPages the saved scroll position of the history entry is restored (the top when
		// there is none); otherwise the list goes to the top.
		if (!handled && listView != null) {
			if (clearPages) {
				setHistoryState(historyState);
			} else {
				listView.setSelectionFromTop(0, 0);
			}
		}
	}

	/**
	 * Scrolls to the saved first visible position and its pixel offset; a null state scrolls to
	 * the top.
	 */
	public void setHistoryState(HistoryState state) {
		if (state != null && listView != null) {
			int position = state.position;
			int y = state.offsetY;
			listView.setSelectionFromTop(position, y);
		} else if (listView != null) {
			listView.setSelectionFromTop(0, 0);
		}
	}

	/**
	 * 页面中执行的动作向其发送结果(3100 开始下载, 3101 重载)
	 */
	public ActionHandler getActionHandler() {
		return actionHandler;
	}

	/**
	 * 标记下次重载当前页面时清除所有已加载的页
	 */
	public void setRefreshAll(boolean refreshAll) {
		this.refreshAll = refreshAll;
	}

	/**
	 * 按readbyte动作的参数请求页面数据
	 */
	void loadData(int key, String url, StyleRequest options, Map<String, String> params,
			boolean reload, boolean isShowLoading) {
		ContentValues values = null;
		if (params != null && !params.isEmpty()) {
			values = new ContentValues();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				values.put(entry.getKey(), entry.getValue());
			}
		}
		requestData(key, url, options, values, reload, isShowLoading);
	}

	/**
	 * Builds the cache key and then chooses a restore path or a normal network path.
	 */
	private void requestData(int key, String url, StyleRequest options,
			ContentValues values, boolean reload, boolean isShowLoading) {
		// Ignores a request with no action id, no URL or no data puller set.
		if ((key == -1) || TextUtils.isEmpty(url) || dataPuller == null) {
			return;
		}
		// This cache path identifies the stored reply for the action and values; both branches
		// below pass it.
		String requestKey = dataPuller.buildCachePath(NetRequestHandler.RequestType.ACT, key,
				null, values, ProtocolData.Response_8001.class);
		// After a state restore the loading layout is hidden and the cached reply is requested
		// with an overdue check, so the restored page appears without the loading screen.
		if (pendingSavedState != null) {
			if (loadingLayout != null)
				loadingLayout.setVisibility(INVISIBLE);
			dataPuller.requestWithOverdueCheck(NetRequestHandler.RequestType.ACT, key,
					ProtocolData.Response_8001.class, options, requestKey,
					true, responseListener);
		} else {
			if (showLoading) {
				showLoadingIndicator(isShowLoading);
			}
			// Only the network path encodes the URL before sending it.
			url = UrlCodec.encode(url);
			dataPuller.requestAsync(NetRequestHandler.RequestType.ACT, key, url,
					ProtocolData.Response_8001.class, options,
					requestKey, errorPullListener,
					reload);
		}
	}

	/**
	 * Handles a reply from either pull listener. It ends any header refresh, updates history
	 * according to the request action, applies the reply, and always hides the loading and error
	 * views.
	 */
	public void onDataPulled(int actionId, ProtocolData.Response_8001 response,
			NetRequestHandler.RequestOptions options) {
		completeHeaderRefresh();
		// StyleRequest.create stores the tab index as the flag, so a reply for another tab index
		// is not applied, although the views are still reset below.
		if (options != null && options.flag == tabIndex) {
			HistoryState historyState = null;
			boolean clearPages = true, fromHistory = false;
			if (options instanceof StyleRequest) {
				StyleRequest requestOpts = (StyleRequest) options;
				fromHistory = requestOpts.fromHistory;
				clearPages = requestOpts.clearPages;
				// For PUSH, the saved state of the target slot is read (for tab -1 the stack is
				// popped) before the previous page is pushed.
				if (requestOpts.action == StyleRequest.RequestAction.PUSH) { // 推送
					if (historyIndex >= 0) {
						historyState = popHistory();
					}
					pushHistory();
				} else if (requestOpts.action == StyleRequest.RequestAction.RESET) { // 重载
					clearPages = requestOpts.clearPages;
					historyState = replaceHistory();
					resetState(clearPages);
					if (adapter != null)
						adapter.clearCache();
				} else if (requestOpts.historyState != null) { // 历史记录
					historyState = requestOpts.historyState;
					historyIndex = tabIndex;
					lastUrl = currentUrl;
				} else {
					historyState = popHistory();
					historyIndex = tabIndex;
					lastUrl = currentUrl;
				}
			}
			// A restored saved state wins over the entry chosen above, and it is consumed here.
			if (pendingSavedState != null
					&& pendingSavedState.historyState != null) {
				historyState = pendingSavedState.historyState;
				pendingSavedState = null;
			}
			applyResponse(response, historyState, clearPages, fromHistory);
		}
		hideLoading();
		hideError();
	}

	/**
	 * Once a page is shown, a failure only raises a toast. Before any data it shows the error view
	 * and reports onDataFailed with null.
	 */
	public void onDataError(int actionId, int error, NetRequestHandler.RequestOptions options) {
		completeHeaderRefresh();
		hideLoading();
		if (this.response != null) {
			ToastUtil.show(R.string.tip_net_process);
		} else {
			showError();
			if (callback != null)
				callback.onDataFailed(null);
		}
	}

	/**
	 * With tabIndex below 0 it removes the top of the stack; otherwise it reads slot tabIndex + 1
	 * and leaves it there. layerDepth drops in both cases, even when the stack is null.
	 */
	public HistoryState popHistory() {
		HistoryState historyState = null;
		if (historyStack != null)
		{
			if (tabIndex < 0) {
				historyState = historyStack.pop();
			} else {
				historyState = historyStack.get(nextIndex(tabIndex));
			}
		}
		layerDepth--;
		return historyState;
	}

	// 压入堆栈，保存当前页面状态
	private void pushHistory() {
		// Saves the page that is leaving, recorded by lastUrl. On the very first load lastUrl is
		// empty and nothing is stored, but the current index, URL and depth are still advanced.
		if (historyStack != null && !TextUtils.isEmpty(lastUrl)) {
			HistoryState state = captureHistoryState();
			if (historyIndex < 0) {
				historyStack.push(state);
			} else {
				historyStack.put(nextIndex(historyIndex), state);
			}
		}
		historyIndex = tabIndex;
		lastUrl = currentUrl;
		layerDepth++;
	}

	/**
	 * Overwrites the current page's entry with its present scroll state. Only the stack path
	 * (tabIndex below 0) returns the new entry; the keyed path stores it but returns null.
	 */
	private HistoryState replaceHistory() {
		if (historyStack != null && !TextUtils.isEmpty(currentUrl)) {
			HistoryState currentState = captureHistoryState();
			if (tabIndex < 0) {
				historyStack.pop();
				historyStack.push(currentState);
				return currentState;
			} else {
				historyStack.put(nextIndex(tabIndex), currentState);
			}
		}
		return null;
	}

	/**
	 * Records lastUrl, historyIndex, the first visible position and the top offset of that row. It
	 * returns null when no page has been recorded yet.
	 */
	public HistoryState captureHistoryState() {
		HistoryState state = null;
		if (!TextUtils.isEmpty(lastUrl)) {
			int position = 0, y = 0;
			if (listView != null && listView.getChildCount() > 0) {
				position = listView.getFirstVisiblePosition();
				View itemView = listView.getChildAt(0);
				// An invisible first row keeps offset 0, so restoring lands exactly on its
				// position.
				if (itemView != null && itemView.getVisibility() == View.VISIBLE)
					y = itemView.getTop();
			}
			state = HistoryState.create(historyIndex, lastUrl, position, y);
			state.args = stateBundle;
		}
		return state;
	}

	/**
	 * Adds the per-row bundles to the captured state; onSaveInstanceState uses it for the parcel.
	 */
	public HistoryState buildHistoryState() {
		HistoryState state = captureHistoryState();
		if (state != null && adapter != null) {
			state.savedItems = toObjectArray(adapter.bundles);
		}
		return state;
	}

	/**
	 * Maps a tab index to its HistoryStack key, so tab 0 uses key 1 and tab 4 uses key 5.
	 */
	public int nextIndex(int index) {
		return index + 1;
	}

	/**
	 * @param firstTopMargin 第一个StyleView距离顶部的margin高度
	 */
	public void setFristStyleViewTopPandding(int firstTopMargin) {
		this.firstTopPadding = firstTopMargin;
	}

	/**
	 * Every arg helper treats a null stateBundle as empty: reads return the default and writes are
	 * dropped.
	 */
	public final boolean hasArg(String key) {
		return stateBundle != null && stateBundle.containsKey(key);
	}

	public final void removeArg(String key) {
		if (stateBundle != null)
			stateBundle.remove(key);
	}

	public final void clearArgs() {
		if (stateBundle != null)
			stateBundle.clear();
	}

	public final void putIntArg(String key, int value) {
		putIntArgOptional(key, value, true);
	}

	/**
	 * With overrided false the value is written only when the key is absent, so an existing value
	 * wins.
	 */
	public void putIntArgOptional(String key, int value, boolean overrided) {
		if (this.stateBundle != null) {
			if (!this.stateBundle.containsKey(key) || overrided) {
				this.stateBundle.putInt(key, value);
			}
		}
	}

	public final int getIntArg(String key, int defValue) {
		return (stateBundle != null) ? stateBundle.getInt(key, defValue)
				: defValue;
	}

	public final void putBooleanArg(String key, boolean value) {
		putBooleanArgOptional(key, value, true);
	}

	public void putBooleanArgOptional(String key, boolean value,
			boolean overrided) {
		if (this.stateBundle != null) {
			if (!this.stateBundle.containsKey(key) || overrided) {
				this.stateBundle.putBoolean(key, value);
			}
		}
	}

	public final boolean getBooleanArg(String key, boolean defValue) {
		return (stateBundle != null) ? stateBundle.getBoolean(key, defValue)
				: defValue;
	}

	public final void putSerializableArg(String key, Serializable value) {
		putSerializableArgOptional(key, value, true);
	}

	public void putSerializableArgOptional(String key, Serializable value,
			boolean overrided) {
		if (this.stateBundle != null) {
			if (!this.stateBundle.containsKey(key) || overrided) {
				this.stateBundle.putSerializable(key, value);
			}
		}
	}

	public final Serializable getSerializableArg(String key) {
		return (stateBundle != null) ? stateBundle.getSerializable(key) : null;
	}

	/**
	 * Stops pending loads, hides the footer, disables paging scroll and clears history and cached
	 * form views. emptyAdapter false installs a fresh adapter; true keeps the current one.
	 */
	public final void resetState(boolean emptyAdapter) {
		if (styleCache != null)
			styleCache.cancelAll();
		pageLoaded = false;
		pageInfo = null;
		setScrollListenerEnabled(false);
		if (footerContainer.getChildCount() > 0)
			footerContainer.removeView(footerView);
		if (!emptyAdapter && listView != null) {
			adapter = new StyleAdapter();
			listView.setAdapter(adapter);
		}
		if (historyStack != null)
			historyStack.clear();
		if (styleViewBuilder != null) {
			styleViewBuilder.clearFormViewCache();
		}
	}

	// 更新页面底部的分页信息
	void updateFooter(StylePagination pageInfo) {
		if (footerContainer != null && footerView != null && footerLayoutParams != null) {
			// The footer stays while unread records remain. For pageIndex 2, pageSize 20 and
			// recordNum 45 we get 40 < 45, so it shows; at pageIndex 3 we get 60 >= 45, so it is
			// removed. A null pageInfo also removes it.
			if (pageInfo == null || pageInfo.pageIndex * pageInfo.pageSize >= pageInfo.recordNum) {
				if (footerContainer.getChildCount() > 0)
					footerContainer.removeView(footerView);
			} else {
				if (footerContainer.getChildCount() <= 0)
					footerContainer.addView(footerView, footerLayoutParams);
			}
		}
	}

	/**
	 * 截获自定义interceptTouchListener
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A custom listener that claims the event takes it before the refresh base class sees it.
		if (interceptTouchListener != null && interceptTouchListener.onTouchIntercept(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void notifyAdapterChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setCallback(StyleLayoutCallback callback) {
		this.callback = callback;
	}

	public void setOnInterceptTouchListener(OnTouchInterceptListener listener) {
		this.interceptTouchListener = listener;
	}

	public void setStyleViewBuilder(ZoneConfigManager builder) {
		this.styleViewBuilder = builder;
	}

	public void setDataPullover(NetRequestHandler pullover) {
		this.dataPuller = pullover;
	}

	public void setDrawablePullover(DrawableLoader pullover) {
		this.drawablePuller = pullover;
	}

	public void setStyleDrawableObserver(BitmapDrawableCache observer) {
		this.drawableObserver = observer;
	}

	/**
	 * Runs before initHeader. The field initializers have already created the header refresh
	 * listener that initHeader registers.
	 */
	private void init(Context context) {
		styleCache = PageLoader.getInstance();
		historyStack = new HistoryStack();
		stateBundle = new Bundle();
		modelCode = MODE_NORMAL;
		responseListener = new ResponsePullListener();
		errorPullListener = new ErrorPullListener();
		tabRefreshListener = new TabRefreshListener();
	}

	@SuppressWarnings("deprecation")
	private void initHeader(Context context) {
		super.hideErrorView();
		super.setMode(3);
		super.setOnHeaderViewRefreshListener(headerRefreshListener);
		footerContainer = new FrameLayout(getContext());
		footerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The footer view is inflated here but added to its container only by updateFooter.
		footerView = View.inflate(getContext(), R.layout.meta_footer, null);
		adapter = new StyleAdapter();
		// Falls back to a plain StyleListView when the layout root is not one.
		View view = View.inflate(getContext(), R.layout.layout_stylelistview, null);
		if (view != null && view instanceof StyleListView) {
			listView = (StyleListView) view;
		} else {
			listView = new StyleListView(context);
		}
		addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// The footer container is added before setAdapter, because on older Android versions a
		// ListView accepts footers only before an adapter is set.
		listView.addFooterView(footerContainer);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		// 初始化错误图片
		initErrorView();
		// 初始化loading图片
		initLoadingView();
		
		// Sets 10dp left and right padding and twice that on top; at density 3 that is 30px, with
		// 60px on top.
		int paddingLR = AppHelper.dipToPxInt(10.0F);
		setHeaderViewPadding(paddingLR, paddingLR << 1, paddingLR, 0);
	}

	/**
	 * Paging scroll events reach scrollListener only while this is enabled; resetState disables
	 * it.
	 */
	void setScrollListenerEnabled(boolean enabled) {
		if (listView != null)
			listView.setOnScrollListener(enabled ? scrollListener : null);
	}

	// 创建loading图片
	@SuppressWarnings("deprecation")
	private void initLoadingView() {
		int height = getResources().getDisplayMetrics().heightPixels;
		// The cast requires the context to be an Activity.
		int statusBarHeight = StatusBarHelper.getHeight((Activity) this.getContext());
		// Places the image about a third of the way down the free height. With height 1920, status
		// bar 72, 94dp = 282, image 300 and indicator 120, the free height is 1146, a third is
		// 382, and the 10dp (30px) subtraction below gives a top margin of 352.
		int loadingImgHeight = BitmapUtils.getResourceSize(R.drawable.load_bg).height,
				loadingSize = (int) this.getResources().getDimension(R.dimen.loading_wh),
				mPaddingTop = height - statusBarHeight
						- AppHelper.dipToPxInt(94.0F) - loadingImgHeight
						- loadingSize;

		loadingLayout = new LinearLayout(getContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setBackgroundResource(R.color.transparent);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		try {
			addView(loadingLayout, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingImage = new ImageView(getContext());
		try {
			loadingImage.setImageResource(R.drawable.load_bg);
			LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsImg.gravity = Gravity.CENTER;
			paramsImg.topMargin = mPaddingTop / 3
					- AppHelper.dipToPxInt(10.0F);
			loadingLayout.addView(loadingImage, paramsImg);
			try {
				ProgressBar bar = new ProgressBar(getContext());
				bar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
				bar.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.tag_scroll_loading));
				LinearLayout.LayoutParams paramspg = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				paramspg.width = loadingSize;
				paramspg.height = loadingSize;
				paramspg.gravity = Gravity.CENTER;
				loadingLayout.addView(bar, paramspg);

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError o) {
			System.gc();
		}
	}

	public boolean isLoadingShown() {
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	public void showLoading() {
		showLoadingIndicator(false);
	}

	/**
	 * Does nothing while a header refresh is running. Otherwise it disables pull refresh, shows
	 * the logo only on the first load, and with fullScreen also hides the list and forces the logo
	 * on.
	 */
	public void showLoadingIndicator(boolean fullScreen) {
		if (!isHeaderRefreshing()) {
			// 设置为不可刷新
			setRefreshEnable(false);
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			if (loadingImage != null) {
				if (!firstLoad)
					loadingImage.setVisibility(View.INVISIBLE);
				else
					loadingImage.setVisibility(View.VISIBLE);
			}
			if (fullScreen) {
				if (listView != null)
					listView.setVisibility(View.GONE);
				if (loadingImage != null) {
					loadingImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Clears firstLoad, so later loading screens show only the spinner unless fullScreen is set.
	 */
	public void hideLoading() {
		setRefreshEnable(true);
		firstLoad = false;
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.INVISIBLE);
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	// 创建错误提示页面
	private void initErrorView() {
		// The error view is clickable so that taps on it do not reach the list underneath; its
		// reload button is wired here.
		errorView = View.inflate(getContext(), R.layout.layout_error, null);
		errorView.setClickable(true);
		((Button) errorView.findViewById(R.id.reloadbtn))
				.setOnClickListener(new StyleLayoutMoreClickListener(this));
		errorView.setVisibility(View.GONE);
		addView(errorView);
	}

	public void showError() {
		if (errorView != null)
			errorView.setVisibility(View.VISIBLE);
	}

	public void hideError() {
		if (errorView != null)
			errorView.setVisibility(View.INVISIBLE);
	}

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	public StyleListView getListView() {
		return listView;
	}

	public ProtocolData.Response_8001 getResponse() {
		return response;
	}

	/**
	 * For tab 0, depth 1 and position 2 this gives "cIndex=0, layer=1, position=2"; each new
	 * StyleView gets it as its state key.
	 */
	public String buildStateKey(int position) {
		return "cIndex=" + tabIndex + ", layer=" + layerDepth + ", position="
				+ position;
	}

	public HistoryState getHistoryState() {
		return historyStateField;
	}

	public void setmHistoryState(HistoryState mHistoryState) {
		this.historyStateField = mHistoryState;
	}

	/**
	 * Holds two key spaces in one SparseArray: push and pop use keys from 1000 upward (top +
	 * 1000), while put and get use the caller's keys. The two stay apart while the put keys are
	 * below 1000.
	 */
	protected static class HistoryStack {
		private int top = -1;
		private SparseArray<HistoryState> states = new SparseArray<HistoryState>();

		public HistoryStack() {
		}

		public void push(HistoryState state) {
			// The first push sets top to 0 and stores the state under key 1000.
			if (states != null && state != null)
				states.put(keyFor(++top), state);
		}

		public HistoryState pop() {
			HistoryState state = null;
			// Lowers top only when an entry exists under the current top key.
			if (states != null && !isEmpty()) {
				state = states.get(keyFor(top));
				if (state != null) {
					states.delete(keyFor(top));
					top--;
				}
			}
			return state;
		}

		/**
		 * Keyed entries do not move top, so size and isEmpty count only pushed entries.
		 */
		public void put(int key, HistoryState state) {
			if (states != null && state != null)
				states.put(key, state);
		}

		public HistoryState get(int key) {
			return states != null ? states.get(key) : null;
		}

		public int size() {
			return top + 1;
		}

		public int keyFor(int index) {
			return index + 1000;
		}

		public boolean isEmpty() {
			return top < 0;
		}

		public int topIndex() {
			return top;
		}

		/**
		 * Clears the map but leaves top unchanged.
		 */
		public void clear() {
			if (states != null)
				states.clear();
		}
	}

	/**
	 * onDataLoaded runs before the rows are rebuilt; onDataFailed is called with null, and only
	 * when no earlier response exists.
	 */
	public interface StyleLayoutCallback {
		void onDataLoaded(ProtocolData.Response_8001 response);

		void onDataFailed(ProtocolData.Response_8001 response);
	}

	public Parcelable saveState() {
		return onSaveInstanceState();
	}

	public void restoreState(Parcelable state) {
		onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Stores the scroll position, args and row bundles of the current page together with the
		// base class state.
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.historyState = buildHistoryState();
		return savedState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast requires a state produced by onSaveInstanceState. The history entry is only
		// held here, and the next reply applies it.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		pendingSavedState = savedState;
	}

	public static class SavedState extends BaseSavedState {
		HistoryState historyState;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			// The history entry is read with this class's loader, so HistoryState.CREATOR is
			// found.
			historyState = in.readParcelable(getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeParcelable(historyState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}

	public static class HistoryState implements Parcelable {
		public int index;
		public String url;
		public int position, offsetY;
		public Bundle args;
		public SparseArray<Object> savedItems;

		public HistoryState() {
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them; changing one side requires
		 * changing the other.
		 */
		public HistoryState(Parcel in) {
			index = in.readInt();
			url = in.readString();
			position = in.readInt();
			offsetY = in.readInt();
			args = in.readBundle();
			savedItems = in.readSparseArray(getClass().getClassLoader());
		}

		public String toString() {
			return "index: " + index + ", url: " + url + ", position: "
					+ position + ", y: " + offsetY;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(index);
			out.writeString(url);
			out.writeInt(position);
			out.writeInt(offsetY);
			out.writeBundle(args);
			out.writeSparseArray(savedItems);
		}

		/**
		 * Returns null for an empty URL, so a page that was never loaded produces no history
		 * entry.
		 */
		public static HistoryState create(int index, String url, int position,
				int offsetY) {
			HistoryState state = null;
			if (!TextUtils.isEmpty(url)) {
				state = new HistoryState();
				state.url = url;
				state.index = index;
				state.position = position;
				state.offsetY = offsetY;
			}
			return state;
		}

		public static final Parcelable.Creator<HistoryState> CREATOR = new HistoryStateCreator();
	}

	/**
	 * The inherited flag carries the tab index, which onDataPulled compares with the current
	 * tabIndex.
	 */
	protected static class StyleRequest extends NetRequestHandler.RequestOptions {
		public Bundle bundle;
		public RequestAction action;
		public HistoryState historyState;
		public boolean clearPages, fromHistory;

		public StyleRequest(int flag) {
			super(flag);
		}

		public String getArg(String key) {
			return ((bundle != null) && !TextUtils.isEmpty(key)) ? bundle
					.getString(key) : null;
		}

		public String toString() {
			return "";
		}

		/**
		 * onDataPulled checks PUSH and RESET; NONE and GO_BACK both take the history branch.
		 */
		public static enum RequestAction {
			NONE, PUSH, RESET, GO_BACK
		}

		public static StyleRequest create(int flag, Bundle bundle,
				RequestAction action, HistoryState historyState,
				boolean clearPages, boolean fromHistory) {
			StyleRequest options = new StyleRequest(flag);
			options.bundle = bundle;
			options.action = action;
			options.historyState = historyState;
			options.clearPages = clearPages;
			options.fromHistory = fromHistory;
			return options;
		}
	}

	/**
	 * Turns each FormGroup into one StyleView row and keeps a Bundle of state for each row, keyed
	 * by tab, depth and position.
	 */
	class StyleAdapter extends BaseAdapter {
		final StyleLayout layout = StyleLayout.this;
		private SparseArray<Bundle> bundles;
		private ArrayList<StyleHelper.FormGroup> items;
		private SuperStyleView.StateChangeListener itemClickListener = new StyleLayoutStateListener(this);

		public StyleAdapter() {
			this.bundles = new SparseArray<Bundle>();
		}

		public void setItems(ArrayList<StyleHelper.FormGroup> items) {
			this.items = items;
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public StyleHelper.FormGroup getItemAt(int position) {
			return (items != null && position < items.size()) ? items
					.get(position) : null;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			StyleView item = null;
			// The shared collaborators are handed over only when a row is created; recycled rows
			// keep the ones they got then.
			if (convertView == null) {
				item = new StyleView(getContext());
				if (item != null) {
					item.setViewPageDampingSupport(viewPageDamping);
					item.setStateKey(buildStateKey(position));
					item.setTopPadding(firstTopPadding);
					item.setStyleListView(listView);
					item.setStyleViewBuilder(styleViewBuilder);
					item.setDataPullover(dataPuller);
					item.setDrawablePullover(drawablePuller);
					item.setStyleDrawableObserver(drawableObserver);
					item.setOnStyleClickListener(styleClickListener);
					item.setOnItemStateChangedListener(itemClickListener);
					item.setOnStyleLayoutMoreListener(layoutMoreListener);
				}
			} else {
				item = (StyleView) convertView;
			}
			StyleHelper.FormGroup groupForms = getItemAt(position);
			Bundle bundle = getItemBundle(position);
			// Arguments, bundle, neighbour flags and mode are refreshed on every bind, because a
			// recycled row may have shown another position.
			item.setArguments(arguments);
			item.ensureBundle(bundle);
			item.setHasNext(position < getCount() - 1);
			item.setModelCode(modelCode);
			item.setOnlyOne(getCount() == 1);
			// The next position's group and bundle decide the divider; this also creates a bundle
			// for that position when it has none.
			item.setDriverVisibility(getItemAt(position + 1), getItemBundle(position + 1)); // 下一个，分隔线问题
			// The first time a row asks it is switched to the new style without data being set;
			// later binds set the group data.
			if (item.isNewStyle()) {
				item.setStyleData(groupForms);
			} else {
				item.setNewStyle(true);
			}
			// A bundle flagged with data_chang = 1 restores its form and requests the URL stored
			// under url_data_chang on every bind.
			int isChanged = bundle.getInt("data_chang", 0);
			if (isChanged == 1) {
				item.putBooleanParam("is_request_layout", true);
				StyleHelper.restoreForm(item, bundle);
				StyleHelper.handleReadAjaxAction(
						bundle.getString("url_data_chang"), item,
						bundle, dataPuller, false);
			}
			return item;
		}

		/**
		 * Returns the position's bundle, creating it with the init flags on first use, and then
		 * refreshes its tab selections from the layout args and its position keys.
		 */
		public Bundle getItemBundle(int position) {
			Bundle bundle = null;
			int key = computeStateKey(position);
			if (bundles != null)
				bundle = bundles.get(key);
			if (bundle == null) {
				bundle = new Bundle();
				bundle.putBoolean("is_view_init", true);
				bundle.putBoolean("is_styleview_frist", true);
				if (bundles != null)
					bundles.put(key, bundle);
			}
			// Per-row tab selections live in the layout args under position keys, so they survive
			// adapter rebuilds and history restores.
			bundle.putInt("item_tabindex",
					getIntArg(tabIndexKey(position), 0));
			bundle.putBoolean("item_tabindex_query",
					getBooleanArg(tabIndexQueryKey(position), false));
			bundle.putInt("item_sub_tab_index",
					getIntArg(subTabIndexKey(position), 0));
			bundle.putInt("item_position", position);
			bundle.putInt("layout_tab_index", tabIndex);
			bundle.putInt("state_key", key);
			return bundle;
		}

		/**
		 * Clears the list object that setItems stored, which is the group list built by
		 * applyResponse or refreshAdapter.
		 */
		public void clearCache() {
			if (bundles != null)
				bundles.clear();
			if (items != null) {
				items.clear();
			}
		}

		/**
		 * Packs tab, depth and position into one key: tab 2, depth 1 and position 5 give 131072 |
		 * 256 | 5 = 131333. The fields do not overlap only while depth and position stay below
		 * 256.
		 */
		private int computeStateKey(int position) {
			return (tabIndex << 16) | (layerDepth << 8) | position;
		}

		/**
		 * These names match the keys read through getIntArg and getBooleanArg; position 3 gives
		 * "item_tabindex_3".
		 */
		final String tabIndexKey(int position) {
			return "item_tabindex_" + position;
		}

		final String tabIndexQueryKey(int position) {
			return "item_tabindex_query_" + position;
		}

		final String subTabIndexKey(int position) {
			return "item_sub_tab_index_" + position;
		}
	}

	/**
	 * Rebuilds the rows from the stored response and drops the per-row bundles, leaving history
	 * and scroll position as they are.
	 */
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.clearCache();
			ArrayList<StyleHelper.FormGroup> groupList = StyleHelper.groupForms(this.response);
			adapter.setItems(groupList);
			adapter.notifyDataSetChanged();
		}
	}

	public int getFormItemCount() {
		if(response != null){
			// Counts the data items of the third form in the response's form list.
			return response.formList.get(2).dataItemList.size();
		}
		return 0;
		
	}
	
	/**
	 * Receives replies for the restore path in requestData, where data may come from the cache
	 * with an overdue flag.
	 */
	private class ResponsePullListener implements LoadCallback {
		@Override
		public void onPulled(int actionId, Object data, NetRequestHandler.RequestOptions options) {
			handleResult(actionId, (ProtocolData.Response_8001) data, options);
		}

		public synchronized void handleResult(int actionId,
				ProtocolData.Response_8001 data, NetRequestHandler.RequestOptions options) {
			onDataPulled(actionId, data, options);
			// onDataPulled has already used the pending history entry; clearing it here sends
			// later requests back to the normal network path.
			pendingSavedState = null;
			// An overdue reply is shown at once and then reloaded from the network with the
			// loading view.
			if (options != null && options.isOverdue) {
				reloadPage(true, false);
			}
			if (data != null && !TextUtils.isEmpty(data.errMsg))
				ToastUtil.show(data.errMsg);
		}

		@Override
		public synchronized void onError(int actionId, int error, NetRequestHandler.RequestOptions options) {
			pendingSavedState = null; // 错误时状态无效
			reloadPage(true, false);
		}
	}

	/**
	 * Receives replies for the normal network path; its errors go to onDataError, which shows a
	 * toast or the error view.
	 */
	private class ErrorPullListener implements LoadCallback {
		@Override
		public void onPulled(int actionId, Object data, NetRequestHandler.RequestOptions options) {
			handleResult(actionId, (ProtocolData.Response_8001) data, options);
		}

		public synchronized void handleResult(int actionId, ProtocolData.Response_8001 data,
				NetRequestHandler.RequestOptions options) {
			onDataPulled(actionId, data, options);
			if (data != null && !TextUtils.isEmpty(data.errMsg))
				ToastUtil.show(data.errMsg);
		}

		@Override
		public synchronized void onError(int actionId, int error, NetRequestHandler.RequestOptions options) {
			onDataError(actionId, error, options);
		}
	}

	/**
	 * Updates only the tab-bar group of a loaded page from new data, without rebuilding the other
	 * rows.
	 */
	class TabRefreshListener implements LoadCallback {
		private TabRefreshListener() {
		}

		public void onPulled(int actionId, Object data, NetRequestHandler.RequestOptions options) {
			handleTabResult(actionId, (ProtocolData.Response_8001) data, options);
		}

		public synchronized void handleTabResult(int actionId,
				ProtocolData.Response_8001 data, NetRequestHandler.RequestOptions options) {
			// Does nothing until the adapter has rows.
			if (listView != null && adapter != null && adapter.getCount() > 0) {
				StyleHelper.FormGroup oldGroup = null;
				ArrayList<StyleHelper.FormGroup> groups = StyleHelper
						.groupForms(data);
				StyleHelper.FormGroup newGroup = null;
				// Picks the first new group whose first form has a tab caption.
				for (StyleHelper.FormGroup formGroup : groups) {
					if (formGroup != null && formGroup.forms.size() > 0
							&& !TextUtils.isEmpty(formGroup.forms.get(0).tabButtonCaption)) {
						newGroup = formGroup;// 新数据中带Tab标题的分组
						break;
					}
				}
				if (newGroup != null) {
					// Replaces the forms of the first old group that also has a tab caption and
					// stops there.
					for (int i = 0; i < adapter.getCount(); i++) {
						oldGroup = adapter.getItemAt(i);
						if (oldGroup != null && oldGroup.forms.size() > 0
								&& !TextUtils.isEmpty(oldGroup.forms.get(0).tabButtonCaption)) {
							oldGroup.forms = newGroup.forms;// 替换旧数据中对应的分组
							// getChildAt indexes visible children, not adapter positions, so the
							// position is offset by the first visible position; a row out of view
							// shows the new forms on the next bind.
							int childIndex = i - listView.getFirstVisiblePosition();
							if (StyleView.class.isInstance(listView
									.getChildAt(childIndex))) {
								((StyleView) listView.getChildAt(childIndex))
										.setStyleData(oldGroup);// 更新要显示的数据
							}
							break;
						}
					}
				}
			}
		}

		/**
		 * A failed tab refresh is only logged; the displayed page is kept.
		 */
		public synchronized void onError(int actionId, int error, NetRequestHandler.RequestOptions options) {
			Log.e("StyleLayout", "OnPullRefreshDataListener error");
		}
	}
}
