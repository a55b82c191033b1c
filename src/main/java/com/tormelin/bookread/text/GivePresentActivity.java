/*
 * Implements a screen where a logged-in user picks a gift for a book from a grid, sets a count and
 * a message, sends it, and browses the book's paged gift records in a second tab. onCreate builds
 * the views and fires two async requests: 40018 for the gift catalogue and 40021 for the records.
 * The callback and listener objects, each built with this activity, reach its package-private
 * fields and methods. refreshContent then draws whatever giftResponse and itemResponse hold for
 * currentTab. A grid tap must run showDetail before the give button, because sending reads
 * selectedGift, and sending synchronously posts results to the handler and reloads both lists.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.favorite.ndview.GiftAdapter;
import com.tormelin.favorite.ndview.BookGiftAdapter;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.wheel.widget.OnWheelChangedListener;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class GivePresentActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Intent extra keys; only EXTRA_BOOK_ID is read in this class, in onCreate.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_CODE_VISIT_URL = "code_visit_url";
	public static final String EXTRA_NDACTION_URL = "ndAction_url";
	public static final String EXTRA_RESTYPE = "resType";
	public static final String EXTRA_PRESENT_CALLBACK = "present_callback";

	/**
	 * Tab indices share values with MODE_GIFT and MODE_LIST, so currentTab can be passed straight
	 * to showEmptyState and finishLoadMore.
	 */
	public static final int TAB_GIFT = 0;
	public static final int TAB_LIST = 1;

	private static final int MODE_GIFT = 0;
	private static final int MODE_LIST = 1;

	public static final int REQUEST_CODE_PRESENT = 777;

	private TextView backButton;

	private FrameLayout metaPanelContainer;
	protected ViewGroup refreshLayout;

	// 头
	private TabGroup tabGroup;

	// 1指页面
	private View firstPanel;
	private RefreshGroup firstRefreshGroup;
	private GridView firstGrid;
	private TextView moneyText;// 现有书币
	private Button rechargeButton;

	// 4指页面
	private View forthPanel;
	/**
	 * Package-private so the helper listener classes built with this activity can reach the
	 * records list and its footer.
	 */
	ListView forthList;
	private RefreshGroup forthRefreshGroup;
	LinearLayout footerView;

	// 赠送详情
	private ScrollView detailScroll;
	private ImageView detailExit;
	private RelativeLayout detailPanel;
	private ImageView detailImage;
	private TextView nameText;
	private TextView presentInstructText; // 赠送介绍
	private TextView presentPriceText;// 赠送价格
	/**
	 * Holds the gift count as text; numWatcher and focusListener are attached in initViews, and
	 * the give button parses it as an int.
	 */
	EditText numEdit; // 数量
	private LinearLayout numListPanel;
	EditText messageEdit; // 留言
	private RelativeLayout rechargePanel; // 去充值按钮
	private RelativeLayout givePanel; // 赠送按钮

	// 滚轮
	private View wheelPanel;
	private View wheelContent;
	private WheelView numWheel;
	private TextView completeButton;

	// 数据
	private boolean firstGiftLoad = true;
	/**
	 * Set back to true after a successful send so the records adapter is rebuilt when the
	 * refreshed list arrives.
	 */
	private boolean firstItemLoad = true;
	private DrawableLoader imageLoader; // 图片的加载管理器
	NetRequestHandler netManager;
	String bookId;
	int currentTab;
	/**
	 * Latest catalogue response; it supplies both the grid contents and sendGiftBase, the divisor
	 * used for the wheel labels.
	 */
	ProtocolData.Response_40018 giftResponse;
	BookGiftAdapter giftAdapter; // 礼物列表的adapter
	ProtocolData.Response_40021 itemResponse;
	GiftAdapter itemAdapter; // 赠送记录列表的adapter
	/**
	 * Page request state for the records list; onCreate starts it at page 1 with 10 items per
	 * page.
	 */
	BaseNdData.Pagination pagination;
	/**
	 * Only recycled in onDestroy when present.
	 */
	Bitmap cachedBitmap;

	/**
	 * Counts offered by the wheel; the wheel index maps one-to-one onto this array in
	 * getSelectedAmount, so wheelLabels must keep the same length of six.
	 */
	private Integer[] amountOptions = { 1, 3, 18, 36, 66, 99 }; // 数量选项
	private String[] wheelLabels = new String[6]; // 数量选项标签
	/**
	 * Store the count and message from the last send attempt.
	 */
	private int giftCount = 1;
	private String giftMessage = "";

	// 保存的礼品数据
	ArrayList<ProtocolData.GiftUserItem> giftList;
	ProtocolData.BookGiftInfo selectedGift;

	private LoadCallback<ProtocolData.Response_40018> giftCallback = new GivePresentDataCallback(this);
	private LoadCallback<ProtocolData.Response_40021> itemCallback = new GivePresentListCallback(this);

	// 输入框焦点监听
	private View.OnFocusChangeListener focusListener = new GivePresentFocusListener(this);

	// 数字逻辑
	private TextWatcher numWatcher = new GivePresentNumberWatcher(this);

	// 输入留言监听
	private TextWatcher messageWatcher = new GivePresentWordWatcher(this);

	// tab切换监听
	private TabGroup.OnTabChangeListener tabChangeListener = new GivePresentTabListener(this);

	// 加载更多
	private AbsListView.OnScrollListener listScrollListener = new GivePresentListScrollListener(this);

	// 礼物列表点击监听
	private AdapterView.OnItemClickListener gridItemListener = new GivePresentItemClickListener(this);

	// 赠送历史列表点击监听
	private AdapterView.OnItemClickListener listItemListener = new GivePresentCommentClickListener(this);

	// 网络请求回调
	private Handler handler = new GivePresentHandler(this);

	/**
	 * Checks login after setContentView but before any field setup; a logged-out user is sent to
	 * the login screen and this activity finishes, leaving netManager, imageLoader and the views
	 * null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.give_present_layout);

		if (!UserSession.isLoggedIn()) {
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			return;
		}

		netManager = new NetRequestHandler();
		imageLoader = new DrawableLoader();
		initViews();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		metaPanelContainer = (FrameLayout) findViewById(R.id.panel_meta_detail);
		// refreshLayout is created in initViews and only gets a parent here, so initViews must run
		// first.
		metaPanelContainer.addView(refreshLayout, layoutParams);

		// 加载内容
		bookId = getIntent().getExtras().getString(EXTRA_BOOK_ID);

		pagination = new BaseNdData.Pagination();
		// The records request starts from page 1 with a page size of 10.
		pagination.pageIndex = 1;
		pagination.pageSize = 10;

		// 界面初始化
		loadGifts();
		loadItems();
		// Both loads are async, so initWheel runs before any data arrives; the wheel labels stay
		// null until showDetail fills them.
		initWheel();

		if (tabGroup != null) {
			tabGroup.setSelectedTabIndex(TAB_GIFT);
		}
	}

	/**
	 * Releases resources in an order that tolerates the early return in onCreate: every step
	 * checks for null first.
	 */
	@Override
	protected void onDestroy() {
		if (forthList != null && footerView != null) {
			// Removes the footer only when indexOfChild reports a position above zero.
			if (forthList.indexOfChild(footerView) > 0) {
				try {
					forthList.removeView(footerView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				footerView = null;
			}
		}

		if (netManager != null) {
			// Cancels outstanding requests and nulls the handler, which makes later loadGifts and
			// loadItems calls do nothing.
			netManager.cancelAll();
			netManager = null;
		}

		if (imageLoader != null) {
			imageLoader.clearPendingHolders();
			imageLoader.clearCaches();
			imageLoader.cancelRequests();
			imageLoader = null;
		}

		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (giftAdapter != null) {
			giftAdapter.recycleBitmaps();
		}

		if (itemAdapter != null) {
			itemAdapter.recycleBitmaps();
		}

		super.onDestroy();
	}

	// 事件绑定
	@Override
	public void onClick(View v) {
		// The back button closes the topmost layer first: the wheel, then the detail panel, and
		// only then the activity.
		switch (v.getId()) {
		case R.id.common_back:
			if (wheelPanel.getVisibility() == View.VISIBLE) {
				hideWheel();
			} else if (detailPanel.getVisibility() == View.VISIBLE) {
				hideDetail();
			} else {
				finish();
			}
			break;
		case R.id.present_detail_panel:
		// Tapping the dimmed detail background or the exit icon closes both layers, wheel first.
		case R.id.p_detail_exit: // 关闭赠送详情
			hideWheel();
			hideDetail();
			break;
		case R.id.to_recharge:
		case R.id.recharge:
			// 去充值
			ActionDispatcher.from(this).openRecharge();
			break;
		case R.id.to_give:
			// Sending needs a non-empty count above zero; the count and message are stored before
			// the request so they reflect what was sent.
			if (!TextUtils.isEmpty(numEdit.getText().toString()) && Integer.valueOf(numEdit.getText().toString()) > 0) {
				giftMessage = messageEdit.getText().toString();
				giftCount = Integer.valueOf(numEdit.getText().toString());
				// selectedGift was set by showDetail, which is the only way the give button
				// becomes visible.
				sendGift(bookId, selectedGift.id, giftCount, giftMessage);
			} else {
				ToastUtil.show(R.string.present_num_null);
			}
			break;
		case R.id.p_num_list:
			showWheel();
			break;
		case R.id.btn_complete:
			// Copies the wheel's chosen amount into numEdit, where the give button reads it, then
			// closes the wheel.
			numEdit.setText(String.valueOf(getSelectedAmount()));
			hideWheel();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same wheel, detail, activity order as the on-screen
		// back button and always consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wheelPanel.getVisibility() == View.VISIBLE) {
				hideWheel();
			} else if (detailPanel.getVisibility() == View.VISIBLE) {
				hideDetail();
			} else {
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests the gift catalogue (protocol 40018) asynchronously; the URL takes no book or paging
	 * arguments, and giftCallback receives the result.
	 */
	final void loadGifts() {
		if (netManager != null) {
			String url = MetaDetailHelper.getUrl(40018, null);
			netManager.requestAsync(NetRequestHandler.RequestType.ACT, 40018, url, ProtocolData.Response_40018.class, null, null, giftCallback, true);
		}
	}

	/**
	 * Requests one page of gift records (protocol 40021) for bookId, using the current pageIndex
	 * and pageSize, with itemCallback as the receiver.
	 */
	final void loadItems() {
		if (netManager != null) {
			NetWriter netWriter = new NetWriter();
			netWriter.append("BookId", bookId);
			netWriter.append("pi", pagination.pageIndex);
			netWriter.append("ps", pagination.pageSize);

			String url = netWriter.url(40021);
			netManager.requestAsync(NetRequestHandler.RequestType.ACT, 40021, url, ProtocolData.Response_40021.class, null, null, itemCallback, true);

		}
	}

	/**
	 * Wires every view and listener; it must run before refreshLayout is attached in onCreate and
	 * before initWheel, which uses numWheel.
	 */
	private void initViews() {
		// 顶部
		View topPanel = findViewById(R.id.layout_top);
		TextView labelText = (TextView) topPanel.findViewById(R.id.name_label);
		labelText.setText(R.string.present_title);
		backButton = (TextView) topPanel.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);

		// 主体
		refreshLayout = (ViewGroup) View.inflate(this, R.layout.present_refresh_layout, null);
		tabGroup = (TabGroup) refreshLayout.findViewById(R.id.tabGroup);
		tabGroup.setTabs(new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.give_present_type)), new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.give_present_list)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2); // 分隔符
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector); // 标题文字颜色
		tabGroup.setTabBackgroundResource(R.drawable.title_selector); // 标题背景
		tabGroup.setOnTabChangeListener(tabChangeListener);

		firstPanel = refreshLayout.findViewById(R.id.panel_first);
		// Both tab panels start invisible until refreshContent reveals the one for the current
		// tab.
		firstPanel.setVisibility(View.INVISIBLE);

		firstGrid = (GridView) refreshLayout.findViewById(R.id.lv_first);
		firstGrid.setSelector(getResources().getDrawable(R.color.transparent));
		firstGrid.setOnItemClickListener(gridItemListener);

		firstRefreshGroup = (RefreshGroup) refreshLayout.findViewById(R.id.rg_first);
		// The gift grid gets only a pull-down refresh, while the records list below gets both
		// pull-down reset and pull-up load-more.
		firstRefreshGroup.setMode(RefreshGroup.MODE_END);
		firstRefreshGroup.hideErrorView();
		firstRefreshGroup.setOnHeaderViewRefreshListener(new GivePresentRefreshCallback(this));

		forthPanel = refreshLayout.findViewById(R.id.panel_forth);
		forthPanel.setVisibility(View.INVISIBLE);
		forthList = (ListView) refreshLayout.findViewById(R.id.lv_forth);
		forthList.setSelector(getResources().getDrawable(R.color.transparent));
		forthList.setDivider(getResources().getDrawable(R.color.transparent));
		forthList.setDividerHeight(0);
		forthList.setFadingEdgeLength(0);
		forthList.setCacheColorHint(0);
		forthList.setFastScrollEnabled(true);
		forthList.setOnScrollListener(listScrollListener);
		forthList.setOnItemClickListener(listItemListener);
		forthList.setFooterDividersEnabled(true);
		// The footer is inflated but not added here; addFooter and removeFooter manage it.
		footerView = (LinearLayout) View.inflate(this, R.layout.meta_footer, null);
		forthRefreshGroup = (RefreshGroup) refreshLayout.findViewById(R.id.rg_forth);
		forthRefreshGroup.setMode(RefreshGroup.MODE_BOTH); // 刷新模式
		forthRefreshGroup.hideErrorView();
		forthRefreshGroup.setOnHeaderViewRefreshListener(new GivePresentResetRefresh(this)); // 下拉刷新
		forthRefreshGroup.setOnFooterViewRefreshListener(new GivePresentMoreRefresh(this)); // 上拉加载

		moneyText = (TextView) refreshLayout.findViewById(R.id.money_2);
		rechargeButton = (Button) refreshLayout.findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this);
		// 礼品详情
		detailPanel = (RelativeLayout) findViewById(R.id.present_detail_panel);
		detailPanel.setOnClickListener(this);
		detailPanel.setVisibility(View.GONE);

		detailScroll = (ScrollView) findViewById(R.id.scView);
		detailExit = (ImageView) findViewById(R.id.p_detail_exit);
		detailExit.setOnClickListener(this);
		detailImage = (ImageView) findViewById(R.id.p_detail_img);
		nameText = (TextView) findViewById(R.id.present_name);
		presentPriceText = (TextView) findViewById(R.id.present_price);
		presentInstructText = (TextView) findViewById(R.id.present_instruct);

		numEdit = (EditText) findViewById(R.id.present_num);
		numEdit.addTextChangedListener(numWatcher);
		numEdit.setOnFocusChangeListener(focusListener);

		numListPanel = (LinearLayout) findViewById(R.id.p_num_list);
		numListPanel.setOnClickListener(this);

		messageEdit = (EditText) findViewById(R.id.edit_say);
		messageEdit.addTextChangedListener(messageWatcher);
		messageEdit.setOnFocusChangeListener(focusListener);
		rechargePanel = (RelativeLayout) findViewById(R.id.to_recharge);

		rechargePanel.setOnClickListener(this);
		givePanel = (RelativeLayout) findViewById(R.id.to_give);
		givePanel.setOnClickListener(this);

		// 滚轮
		wheelPanel = findViewById(R.id.wheel_present_panel);
		wheelContent = wheelPanel.findViewById(R.id.presentWheelPanel);
		numWheel = (WheelView) wheelPanel.findViewById(R.id.present_wheel);
		completeButton = (TextView) wheelPanel.findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
	}

	/**
	 * Clears the parent's waiting indicator, hides both panels, and shows only the one for
	 * currentTab. It then either fills that tab's adapter or shows the empty-state message when
	 * the response is null or has no entries.
	 */
	final void refreshContent() {
		hideParentWaiting();

		if (firstPanel != null && forthPanel != null) {
			firstPanel.setVisibility(View.INVISIBLE);
			forthPanel.setVisibility(View.INVISIBLE);

			switch (currentTab) {
			case TAB_GIFT:
				firstPanel.setVisibility(View.VISIBLE);
				if (giftResponse != null && giftResponse.gifts != null && giftResponse.gifts.size() > 0) {
					// The adapter is created once and reused, so pages and refreshes replace its
					// data instead of resetting grid scroll and state.
					if (firstGiftLoad) {
						firstGrid.setVisibility(View.VISIBLE);

						giftAdapter = new BookGiftAdapter(this, imageLoader);
						giftAdapter.setGifts(giftResponse.gifts);
						giftAdapter.notifyDataSetChanged();
						firstGrid.setAdapter(giftAdapter);

						firstGiftLoad = false;
					} else {
						giftAdapter.setGifts(giftResponse.gifts);
						giftAdapter.notifyDataSetChanged();
					}

					firstRefreshGroup.hideErrorView();
				} else {
					showEmptyState(currentTab);
				}
				break;
			case TAB_LIST:
				forthPanel.setVisibility(View.VISIBLE);

				// Same create-once pattern as the gift tab, driven by firstItemLoad, which
				// sendGift resets.
				if (itemResponse != null && itemResponse.items != null && itemResponse.items.size() > 0) {
					// 为第一次加载时设置适配器
					if (firstItemLoad) {
						forthList.setVisibility(View.VISIBLE);

						itemAdapter = new GiftAdapter(this, imageLoader);
						itemAdapter.setItems(itemResponse.items);
						itemAdapter.notifyDataSetChanged();
						forthList.setAdapter(itemAdapter);

						firstItemLoad = false;

					} else {
						itemAdapter.setItems(itemResponse.items);
						itemAdapter.notifyDataSetChanged();
					}

					forthRefreshGroup.hideErrorView();

				} else {
					showEmptyState(currentTab);
				}
				break;
			default:
				break;
			}
		}
	}

	// 显示父界面等待框
	protected void showParentWaiting() {
		// Only acts when the activity is hosted inside a BaseActivity parent; run standalone,
		// getParent returns null and nothing happens.
		Activity parent = this.getParent();
		if (parent != null && parent instanceof BaseActivity) {
			((BaseActivity) parent).showWaiting(false, 1);
		}
	}

	// 关闭父界面等待框
	protected void hideParentWaiting() {
		Activity parent = this.getParent();
		if (parent != null && parent instanceof BaseActivity) {
			((BaseActivity) parent).hideWaiting();
		}
	}

	/**
	 * Ends a header refresh that is still spinning on the tab that is not current, so a refresh
	 * started before a tab switch does not stay active.
	 */
	private void stopRefreshingIfNeeded() {
		if (firstRefreshGroup != null && firstRefreshGroup.isHeaderRefreshing()) {
			if (currentTab != TAB_GIFT) {
				firstRefreshGroup.completeHeaderRefresh();
			}
		}

		if (forthRefreshGroup != null && forthRefreshGroup.isHeaderRefreshing()) {
			if (currentTab != TAB_LIST) {
				forthRefreshGroup.completeHeaderRefresh();
			}
		}
	}

	/**
	 * Ends the pull-down animation for the given mode, only when one is running.
	 */
	final void stopRefresh(int mode) { // 停止下拉刷新
		switch (mode) {
		case MODE_GIFT:
			if (firstRefreshGroup != null) {
				if (firstRefreshGroup.isHeaderRefreshing()) {
					firstRefreshGroup.completeHeaderRefresh();
				}
			}
			break;
		case MODE_LIST:
			if (forthRefreshGroup != null) {
				if (forthRefreshGroup.isHeaderRefreshing()) {
					forthRefreshGroup.completeHeaderRefresh();
				}
			}
			break;
		default:
			break;
		}
	}

	private void finishLoadMore(int mode) { // 停止加载更多
		switch (mode) {
		case MODE_GIFT:
			if (firstRefreshGroup != null && firstRefreshGroup.isFooterRefreshing()) {
				firstRefreshGroup.completeFooterRefresh();
			}
			break;
		case MODE_LIST:
			if (forthRefreshGroup != null && forthRefreshGroup.isFooterRefreshing()) {
				forthRefreshGroup.completeFooterRefresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Because && binds tighter than ||, the empty state shows when the response is null or when
	 * its list is non-null and empty. A response with a null list matches neither case.
	 */
	final void showEmptyState(int mode) { // 数据为空时不显示gridview
		switch (mode) {
		case MODE_GIFT:
			if (giftResponse == null || giftResponse.gifts != null && giftResponse.gifts.size() <= 0) {
				if (firstGrid != null) {
					firstGrid.setVisibility(View.GONE);
				}

				if (firstRefreshGroup != null) {
					firstRefreshGroup.setErrorMessage(getString(R.string.present_no_gift));
					firstRefreshGroup.showErrorView();
				}
			}
			break;
		case MODE_LIST:
			if (itemResponse == null || itemResponse.items != null && itemResponse.items.size() <= 0) {
				if (forthList != null) {
					forthList.setVisibility(View.GONE);
				}
				if (forthRefreshGroup != null) {
					forthRefreshGroup.setErrorMessage(getString(R.string.present_no_gift_ban));
					forthRefreshGroup.showErrorView();
				}
			}
			break;
		default:
			break;
		}
	}

	// 显示加载错误
	final void showLoadError(int mode) { // 数据加载错误是显示错误消息
		// For gifts, the error view replaces the grid only when nothing usable is cached; for
		// records, only when itemResponse is null, so a failed later page leaves loaded records
		// visible. The toast is shown in both cases.
		switch (mode) {
		case MODE_GIFT:
			if (giftResponse == null || giftResponse.gifts != null && giftResponse.gifts.size() <= 0) {
				if (firstGrid != null) {
					firstGrid.setVisibility(View.GONE);
				}

				if (firstRefreshGroup != null) {
					// resetErrorMessage swaps back from the empty-state text set by showEmptyState
					// before the error view is shown.
					firstRefreshGroup.resetErrorMessage();
					firstRefreshGroup.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case MODE_LIST:
			if (itemResponse == null) {
				if (forthList != null) {
					forthList.setVisibility(View.GONE);
				}
				if (forthRefreshGroup != null) {
					forthRefreshGroup.resetErrorMessage();
					forthRefreshGroup.showErrorView();
				}
			}

			ToastUtil.show(R.string.meta_network_error);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 显示赠送详情
	final void showDetail(int position) {
		// Acts only while the panel is hidden, so a repeated tap cannot overwrite selectedGift.
		// position indexes giftResponse.gifts, so the grid must be backed by that same list.
		if (detailPanel != null && detailPanel.getVisibility() == View.GONE) {
			detailPanel.setVisibility(View.VISIBLE);
			detailScroll.setVisibility(View.VISIBLE);
			// 设置内容
			selectedGift = giftResponse.gifts.get(position);

			loadImage(detailImage, selectedGift.imgSrc);
			nameText.setText(selectedGift.name);
			presentPriceText.setText(String.valueOf(selectedGift.coin));
			presentInstructText.setText(getResources().getString(R.string.present_instruction) + selectedGift.desc);

			// 重置赠送数量列表，清空留言
			updateWheelLabels(selectedGift.coin, giftResponse.sendGiftBase, selectedGift.noTicket);
			numEdit.setText("1"); // 刷新为默认1支
			messageEdit.setText(""); // 刷新为默认为空
		}
	}

	// 关闭赠送详情
	private void hideDetail() {
		if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
			detailPanel.setVisibility(View.GONE);
			detailScroll.setVisibility(View.GONE);
			// Clears the detail image when closing, so a later gift does not briefly show the
			// previous picture.
			detailImage.setImageBitmap(null);

			AppHelper.hideKeyboard(this);
		}
	}

	// 显示赠送数量滚轮
	private void showWheel() {
		// Hides the keyboard before the wheel slides in, so the numEdit keyboard does not cover
		// it.
		AppHelper.hideKeyboard(this);
		if (wheelPanel != null && wheelPanel.getVisibility() == View.GONE) {
			wheelPanel.setVisibility(View.VISIBLE);
			Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
			showAnim.setDuration(300);
			wheelContent.startAnimation(showAnim);
		}
	}

	// 关闭赠送数量滚轮
	final void hideWheel() {
		if (wheelPanel != null && wheelPanel.getVisibility() == View.VISIBLE) {
			// Visibility changes to GONE before the 300 ms hide animation starts on wheelContent.
			wheelPanel.setVisibility(View.GONE);
			Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
			showAnim.setDuration(300);
			wheelContent.startAnimation(showAnim);
			AppHelper.hideKeyboard(this);
		}
	}

	// 初始化滚轮数据
	private void initWheel() {
		// Shows seven rows, starts at the first option (1), and reports changes to onChanged,
		// which is empty. The labels come from wheelLabels.
		numWheel.setVisibleItems(7);
		numWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelLabels));
		numWheel.setCurrentItem(0);
		numWheel.addChangingListener(this);
		numWheel.setWheelForeground(R.drawable.present_wheel_bg);
	}

	// 更新赠送数量滚轮数据
	private void updateWheelLabels(int giftPrice, int ticketPirce, boolean flag) {
		// Builds one label per amount. When ticketPirce is positive and flag is false, it adds the
		// equivalent amount * giftPrice / ticketPirce using integer division. For example, price
		// 10 and base 50 give 1*10/50 = 0 for amount 1, so a plain label, but 18*10/50 = 3 for
		// amount 18. A zero or negative base, a set flag, or a zero result fall back to the plain
		// label.
		for (int i = 0; i < amountOptions.length; i++) {
			if (ticketPirce > 0) { // 除零判断
				int equivalent = (amountOptions[i] * giftPrice / ticketPirce);
				if (flag) {
					wheelLabels[i] = String.valueOf(amountOptions[i]) + getResources().getString(R.string.present_num);
				} else if (equivalent > 0) {
					wheelLabels[i] = String.valueOf(amountOptions[i]) + getResources().getString(R.string.present_num2) + String.valueOf(equivalent) + ")";
				} else {
					wheelLabels[i] = String.valueOf(amountOptions[i]) + getResources().getString(R.string.present_num);
				}
			} else {
				// 0，默认为普通支数
				wheelLabels[i] = String.valueOf(amountOptions[i]) + getResources().getString(R.string.present_num);
			}
		}
		// A new adapter is needed because the label array changed in place; the selection goes
		// back to index 0, amount 1.
		numWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelLabels));// 重置滚轮数据
		numWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	/**
	 * Loads the image asynchronously with present_ticket as the placeholder; the callback gets the
	 * target view. It does nothing once onDestroy has nulled imageLoader.
	 */
	public void loadImage(ImageView imageView, final String imagePath) {
		if (imageView != null && imageLoader != null) {
			imageLoader.loadDrawableAsync(null, imagePath, R.drawable.present_ticket, new GivePresentAvatarCallback(this, imageView));
		}
	}

	private int getSelectedAmount() { // 获取滚轮选中的数量
		// Returns the amount, not the label, at the wheel index, for example index 2 gives 18; it
		// returns 0 if the wheel was never found.
		return numWheel != null ? amountOptions[numWheel.getCurrentItem()] : 0;
	}

	final void setMoney(int money) { // 设置书币显示
		if (moneyText != null) {
			moneyText.setText(String.valueOf(money));
		}
	}

	/**
	 * Sends gift giftId to bookId as a blocking request (protocol 40019) on the calling thread. A
	 * resultState of 10000 means success and posts message 0 with the server text; any other state
	 * posts message 1 with errMsg.
	 */
	private void sendGift(String bookId, int giftId, int num, String msg) { // 赠送礼品
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("GiftId", giftId);
		netWriter.append("Num", num);
		netWriter.append("Msg", msg);
		String url = netWriter.url(40019);
		try {
			ProtocolData.Response_40006 respone = netManager.request(NetRequestHandler.RequestType.ACT, 40019, url.toString(), ProtocolData.Response_40006.class);
			if (respone.resultState == 10000) {
				Message msg_succ = handler.obtainMessage(0, respone.msg);
				handler.sendMessage(msg_succ);

				// On success the detail panel closes, the response goes to the UI-thread runnable,
				// and both lists are reloaded with the records adapter marked for rebuild.
				hideDetail(); // 隐藏赠送界面

				runOnUiThread(new GivePresentCallbackRunnable(this, respone));

				// 刷新列表
				firstItemLoad = true; // 刷新时重建列表适配器
				loadGifts();
				loadItems();

			} else {
				Message msg_failed = handler.obtainMessage(1, respone.errMsg);
				handler.sendMessage(msg_failed);
			}
		} catch (Exception e) {
			// Any exception, including a null response or a null netManager after destroy, is
			// reported as message 1 with no text.
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Adds the footer without making it selectable. hasFooter returns true whenever footerView is
	 * non-null and the list already has at least one footer of any kind, so a second footer is
	 * never added.
	 */
	protected void addFooter(ListView listView, View footerView) {
		// 配合hasFooter保证不重复添加
		if (!hasFooter(listView, footerView)) {
			listView.addFooterView(footerView, null, false);
		}
	}

	protected void removeFooter(ListView listView, View footerView) {
		if (hasFooter(listView, footerView)) {
			listView.removeFooterView(footerView);
		}
		// Ends any load-more animation on the current tab, whether or not a footer was removed.
		finishLoadMore(currentTab);
	}

	// 判断list是否已经添加footer
	protected boolean hasFooter(ListView listView, View footerView) {
		// This reads the list's footer list, so a footer that has scrolled off screen still counts.
		return listView != null && (footerView != null && listView.getFooterViewsCount() > 0);
	}

}
