/*
 * Hosts a book's side panel: a top bar, a server-described style page placed in a container, and a
 * bottom tab bar with three slots. onCreate wires the top bar and tabs, then reads the book id
 * from the intent and loads that book's page through a StyleLayout, which is built once together
 * with its loaders and caches. bindTabs gives each slot an icon and label based on the action URL
 * of a Style19 item, and handleTabAction dispatches URLs that carry one of three action ids. While
 * the panel shows, the host's own tab bar is hidden; back, fling and dismissDetail bring it back.
 * onDestroy releases the layout and its helpers and nulls them, so later callbacks skip them.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.common.WindowUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.page.BasePage;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.BaseStyleActivity;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.fenlevel.pandreader.R;

public class SidebarActivity extends BaseStyleActivity {
	public static final String EXTRA_BOOK_ID = "bookID";
	public static final String EXTRA_BOOK_NAME = "bookName";
	public static final String EXTRA_RES_TYPE = "resType";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_CHAPTERS = "chapters";
	public static final String EXTRA_SUMMARY = "summary";

	/**
	 * When true, the back key only hides the waiting indicator and clears this flag, without going
	 * further.
	 */
	boolean waitingShown = false;
	long lastActionTime = 0;
	// 上下文
	private Context context;

	/* 底部Tabs */
	boolean tabMode = false;
	/**
	 * Taken from the first comment item's newCount only while it is still 0; isRefreshPending adds
	 * one per call, and once the count is non-zero later binds keep it.
	 */
	private int commentCount = 0;
	private boolean shown = false;

	/**
	 * These four helpers are created together in loadStyle the first time, handed to styleLayout,
	 * and released and nulled in onDestroy.
	 */
	private ZoneConfigManager styleViewBuilder;
	private NetRequestHandler dataPullover;
	private DrawableLoader drawablePullover;
	private BitmapDrawableCache styleDrawableObserver;

	/**
	 * When set, it gets the first chance at activity results and is notified in onDestroy and
	 * after finish.
	 */
	private BasePage activityResultHandler;
	ProtocolData.PortalItem_Style19 style19;
	private TextView tabLabel1;
	private TextView tabLabel2;
	private TextView tabLabel3;
	private ImageView tabIcon1;
	private ImageView tabIcon2;
	private ImageView tabIcon3;
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;
	private LinearLayout openReadLayout;
	private Button readButton;
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton searchButton;
	private ImageButton shareButton;

	ViewGroup rootView;
	private ViewGroup containerView;

	StyleLayout styleLayout;

	ProtocolData.PortalItem_BaseStyle baseStyle1;
	ProtocolData.PortalItem_BaseStyle baseStyle2;
	ProtocolData.PortalItem_BaseStyle baseStyle3;

	/**
	 * One listener is shared by back, search, the three tab slots, the open-read area and the read
	 * button.
	 */
	private View.OnClickListener clickListener = new SidebarClickListener(this);

	private SuperStyleView.FormStyleCallback styleClickListener = new SidebarStyleClickListener(this);
	private StyleLayout.StyleLayoutCallback styleLayoutListener = new SidebarPortalCallback(this);
	private ReaduserdoNdAction.ReadUserDoCallback readUserDoCallback = new SidebarReadUserDoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sidebar);
		// Order matters: initTopBar finds containerView, without which loadStyle returns doing
		// nothing, and initTabs finds the tab views before anything binds them.
		initContext();
		initTopBar();
		initTabs();
		loadFromIntent();
		WindowUtil.setupWindow(this);
	}

	private void initContext() {
		// When this activity runs inside a parent activity, the parent is used as the context;
		// otherwise the base class's mContext is used.
		context = (getParent() != null) ? getParent() : mContext;
	}

	@Override
	public boolean onFlingExitExcute() {
		// 关闭底部tab
		dismissDetail();
		// 触发滑动手势，则关闭当前activity
		finish();
		// The host tab bar has already been restored and the activity finished, and returning true
		// reports the fling as handled.
		return true;
	}

	private void initTopBar() {
		containerView = (ViewGroup) findViewById(R.id.container);
		rootView = (ViewGroup) findViewById(R.id.root_view_id);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.style_title);
		shareButton = (ImageButton) findViewById(R.id.share);
		searchButton = (ImageButton) findViewById(R.id.search);
		shareButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(clickListener);
	}

	/**
	 * 处理底部tab点击
	 * 
	 * @param url
	 */
	void handleTabAction(String url, int position) {
		// Ids are matched by substring; all three known ids dispatch the URL the same way with
		// readUserDoCallback, and a URL with none of them is ignored. url must be non-null.
		if (url.contains("actionid=30001")) {
			// 评论
			if (position == 1) {
				TextView tv = (TextView) findViewById(R.id.tab_text1);
				ImageView iv = (ImageView) findViewById(R.id.tab_img1);
			} else if (position == 2) {
				TextView tv = (TextView) findViewById(R.id.tab_text2);
				ImageView iv = (ImageView) findViewById(R.id.tab_img2);
			} else if (position == 3) {
				TextView tv = (TextView) findViewById(R.id.tab_text3);
				ImageView iv = (ImageView) findViewById(R.id.tab_img3);
			}
			ActionDispatcher.dispatch(this, url, "", null, readUserDoCallback);
		} else if (url.contains("actionid=40006")) {
			// 悬赏
			ActionDispatcher.dispatch(this, url, "", null, readUserDoCallback);
		} else if (url.contains("actionid=40019")) {
			// 送月票
			ActionDispatcher.dispatch(this, url, "", null, readUserDoCallback);
		}
	}
	

	public ActionHandler getNdActionHandler() {
		// No action handler is offered here; callers always get null.
		return null;
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	private void loadFromIntent() {
		String bookID = getIntent().getStringExtra(EXTRA_BOOK_ID);
		// Without a book id no page is loaded; in both cases the host tab bar is then hidden and
		// the detail bottom tab shown.
		if (!TextUtils.isEmpty(bookID)) {
			String name = getIntent().getStringExtra(EXTRA_BOOK_NAME);
			// resType falls back to 5 when the extra is absent.
			int resType = getIntent().getIntExtra(EXTRA_RES_TYPE, 5);
			loadStyle(bookID, name, resType);

		} else {
			getIntent().getStringExtra(EXTRA_PATH);
			getIntent().getStringExtra(EXTRA_CHAPTERS);
			getIntent().getStringExtra(EXTRA_SUMMARY);
		}
		Changdu.setTabVisibility(this, android.view.View.GONE);
		((RelativeLayout) findViewById(R.id.detail_bottom_tab))
				.setVisibility(View.VISIBLE);
	}

	private void loadStyle(String bookID, String name, int resType) {
		// Requires initTopBar to have run first, since that is where containerView is found.
		if (containerView == null) {
			return;
		}
		// The layout and its helpers are built only once; later calls just load a new URL into the
		// existing layout.
		if (styleLayout == null) {
			styleViewBuilder = new ZoneConfigManager();
			dataPullover = new NetRequestHandler();
			drawablePullover = new DrawableLoader();
			styleDrawableObserver = BitmapDrawableCache.getInstance();

			// The default zone config load starts with the same request handler the layout will
			// use.
			ZoneConfigManager.loadZoneConfigDefault(dataPullover, false, null);

			styleLayout = new StyleLayout(this);
			styleLayout.setStyleViewBuilder(styleViewBuilder);
			styleLayout.setCallback(styleLayoutListener);
			styleLayout.setDataPullover(dataPullover);
			styleLayout.setDrawablePullover(drawablePullover);
			styleLayout.setStyleDrawableObserver(styleDrawableObserver);
			styleLayout.setOnStyleClickListener(styleClickListener);
			styleLayout.setModelCode(1);
			// The style layout fills the whole container.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			containerView.addView(styleLayout, lp);
		}
		// The page URL is derived from resType and bookID.
		String url = AppHelper.buildReadByteUrl(resType, bookID);
		// 加载侧边栏样式
		styleLayout.loadPage(url, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The handler runs first, and super sees the result only when there is no handler or the
		// handler returns false.
		if (activityResultHandler == null
				|| !activityResultHandler.onActivityResult(requestCode,
						resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPendingChanged(boolean isPending, boolean forceRefresh) {
		super.onPendingChanged(isPending, forceRefresh);
		if (styleLayout != null) {
			// Pending-state changes reload the page and pass the force flag through.
			styleLayout.reloadPage(isPending, forceRefresh);
		}
	}

	@Override
	public void onSignInChanged() {
		super.onSignInChanged();
		if (styleLayout != null) {
			// A sign-in change only completes the header refresh of the current page.
			styleLayout.completeHeaderRefresh();
		}
	}

	@Override
	protected void onResume() {
		// In tab mode the tabs are rebound in show mode before super.onResume; style19 must be set
		// by then.
		if (tabMode) {
			bindTabs(style19, true, false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Each helper is released and then nulled; the null checks in onPendingChanged and
		// onSignInChanged then skip the layout.
		if (activityResultHandler != null) {
			activityResultHandler.onDestroy();
			activityResultHandler = null;
		}

		if (styleLayout != null) {
			styleLayout.onDestroy();
			styleLayout = null;
		}

		if (styleViewBuilder != null) {
			styleViewBuilder.clearFormViewCache();
			styleViewBuilder = null;
		}

		if (dataPullover != null) {
			dataPullover.cancelAll();
			dataPullover = null;
		}

		// The drawable loader drops its pending holders, its caches and any requests in flight.
		if (drawablePullover != null) {
			drawablePullover.clearPendingHolders();
			drawablePullover.clearCaches();
			drawablePullover.cancelRequests();
			drawablePullover = null;
		}

		if (styleDrawableObserver != null) {
			styleDrawableObserver.recycleAll();
			styleDrawableObserver = null;
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (activityResultHandler != null) {
			activityResultHandler.onStart();
		}
	}

	@Override
	protected void enterAnimation() {
		super.enterAnimation();
	}

	@Override
	protected void exitAnimation() {
		super.exitAnimation();
	}

	void setTitleText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean process = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			// A visible waiting indicator takes the first back press, which is consumed here.
			if (waitingShown) {
				hideWaiting();
				waitingShown = false;
				process = true;
				return true;
			}
			// Otherwise the host tab bar is restored and the key passes on to super, and the
			// method returns true when either this code or super handled it.
			dismissDetail();
			break;
		}
		}
		return (process || super.onKeyDown(keyCode, event)) ? true : false;
	}

	public boolean loadState() {
		return waitingShown;
	}

	public long initViews() {
		return lastActionTime;
	}

	final void dismissDetail() {
		// Either branch leaves the host tab bar visible and the detail bottom tab gone.
		if (tabMode) {
			// 底部Tabs
			Changdu.setTabVisibility(this, android.view.View.VISIBLE);
			(findViewById(R.id.detail_bottom_tab)).setVisibility(View.GONE);
		} else {
			hideBottomTab();
		}
	}

	final void hideBottomTab() {
		Changdu.setTabVisibility(this, android.view.View.VISIBLE);
		(findViewById(R.id.detail_bottom_tab)).setVisibility(View.GONE);
	}

	void bindTabs(ProtocolData.PortalItem_Style19 item,
			boolean showMode, boolean showBottomBar) {
		// Does nothing outside tab mode; showBottomBar is not read.
		if (tabMode) {
			// Show mode hides the host tab bar and fills the slots; the other mode restores the
			// host bar and hides the bottom tab.
			if (showMode) {

				Changdu.setTabVisibility(this, android.view.View.GONE);
				(findViewById(R.id.detail_bottom_tab))
						.setVisibility(View.VISIBLE);

				// Only items 0 to 2 map to the three slots, and later items are skipped. A slot
				// whose URL matches none of the three ids keeps its earlier icon and label.
				for (int i = 0; i < item.items.size(); i++) {
					if (i == 0) {
						if (item.items.get(i).actionUrl.contains("actionid=30001")) {
							tabIcon1.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
							// The count is taken only while it is 0, so a value already raised by
							// isRefreshPending is kept. Example: with commentCount 2, a newCount
							// of 7 is ignored.
							if (commentCount == 0) {
								commentCount = item.items.get(i).newCount;
							}
							// 评论
							tabLabel1.setText(getResources().getString(
									R.string.label_comment));
						} else if (item.items.get(i).actionUrl.contains("actionid=40006")) {
							tabIcon1.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
							// 悬赏
							tabLabel1.setText(getResources().getString(
									R.string.label_reward));
						} else if (item.items.get(i).actionUrl.contains("actionid=40019")) {
							tabIcon1.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
							// 送月票
							tabLabel1.setText(getResources().getString(
									R.string.head_id_mon_ticket));
						}
					} else if (i == 1) {
						if (item.items.get(i).actionUrl.contains("actionid=30001")) {
							tabIcon2.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
							if (commentCount == 0) {
								commentCount = item.items.get(i).newCount;
							}
							// 评论
							tabLabel2.setText(getResources().getString(
									R.string.label_comment));
						} else if (item.items.get(i).actionUrl.contains("actionid=40006")) {
							tabIcon2.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
							// 悬赏
							tabLabel2.setText(getResources().getString(
									R.string.label_reward));
						} else if (item.items.get(i).actionUrl.contains("actionid=40019")) {
							tabIcon2.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
							// 送月票
							tabLabel2.setText(getResources().getString(
									R.string.head_id_mon_ticket));
						}
					} else if (i == 2) {
						if (item.items.get(i).actionUrl.contains("actionid=30001")) {
							tabIcon3.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
							if (commentCount == 0) {
								commentCount = item.items.get(i).newCount;
							}
							// 评论
							tabLabel3.setText(getResources().getString(
									R.string.label_comment));
						} else if (item.items.get(i).actionUrl.contains("actionid=40006")) {
							tabIcon3.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
							// 悬赏
							tabLabel3.setText(getResources().getString(
									R.string.label_reward));
						} else if (item.items.get(i).actionUrl.contains("actionid=40019")) {
							tabIcon3.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
							// 送月票
							tabLabel3.setText(getResources().getString(
									R.string.head_id_mon_ticket));
						}
					}
				}
			} else {
				Changdu.setTabVisibility(this, android.view.View.VISIBLE);
				(findViewById(R.id.detail_bottom_tab))
						.setVisibility(View.GONE);
			}
		}
	}

	private boolean isChangduPackage() {
		String packageName = this.getPackageName();
		// Case-insensitive exact match against either of two package names.
		return ((packageName.compareToIgnoreCase("com.tormelin") == 0) || (packageName
				.compareToIgnoreCase("com.fenlevel.swreader") == 0));
	}

	public void isRefreshPending() {
		// Each call adds one to commentCount; once it is non-zero, bindTabs stops taking newCount.
		commentCount++;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isShown() {
		return shown;
	}

	// 初始化Tabs
	private void initTabs() {
		tabIcon1 = (ImageView) findViewById(R.id.tab_img1);
		tabIcon2 = (ImageView) findViewById(R.id.tab_img2);
		tabIcon3 = (ImageView) findViewById(R.id.tab_img3);

		tabLabel1 = (TextView) findViewById(R.id.tab_text1);
		tabLabel2 = (TextView) findViewById(R.id.tab_text2);
		tabLabel3 = (TextView) findViewById(R.id.tab_text3);

		tabLayout1 = (RelativeLayout) findViewById(R.id.tab_layout1);
		tabLayout2 = (RelativeLayout) findViewById(R.id.tab_layout2);
		tabLayout3 = (RelativeLayout) findViewById(R.id.tab_layout3);

		// The three slots and the two read controls all route their clicks to clickListener.
		tabLayout1.setOnClickListener(clickListener);
		tabLayout2.setOnClickListener(clickListener);
		tabLayout3.setOnClickListener(clickListener);

		// 打开阅读
		openReadLayout = (LinearLayout) findViewById(R.id.open_read);
		readButton = (Button) findViewById(R.id.btn_read);
		openReadLayout.setOnClickListener(clickListener);
		readButton.setOnClickListener(clickListener);
	}

	// 刷新底部Tabs
	public void refreshBottomTabs(boolean showBottomBar) {
		// Needs both tab mode and a Style19 item; the tabs are rebound in show mode.
		if (tabMode && style19 != null) {
			bindTabs(style19, true, showBottomBar);
		}

	}	
}
