/*
 * Shows a server-driven styled detail page: StyleLayout loads visitUrl and renders it, while this
 * activity owns the title bar, a comment and up-vote bar, and a bottom tab bar built from the
 * items of tabStyle. onCreate picks the content root, wires the tab views, reads the intent extras
 * and creates the network, drawable and style helpers. It then builds the views either at once or
 * after a delayed message. Tab and bar clicks go through ActionDispatcher, chosen by the action id
 * inside each URL, and openUrl sends links to a resolved reader activity, an action dispatch or a
 * browser activity. onPause and onNewIntent save and restore the layout's history state, finish
 * restores the host tab bar, and onDestroy sets the destroyed flag under the same lock that
 * loadState checks before it releases every helper.
 */
package com.tormelin.zone.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup.ActivityGroupHelper;
import com.tormelin.AppConfig;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.search.SearchHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.fenlevel.pandreader.R;

import java.net.URLDecoder;

/**
 * 样式化详情页
 */
public class StyleActivity extends BaseStyleActivity implements View.OnClickListener {

	private static final int DELAY_MILLIS = 300;

	public static final String EXTRA_VISIT_URL = "code_visit_url";

	public static final String EXTRA_TITLE = "param_key_title";

	public static final String EXTRA_FROM_USERGRADE = "param_key_from_usergrade";

	public static final String EXTRA_LOGOUT = "logout";

	public static final String EXTRA_START_WITH_ANIMATION = "start_with_animation";

	/**
	 * Root of the inflated detail layout. Inside the Changdu activity group it is never set as the
	 * content view, so the findViewById override searches here.
	 */
	ViewGroup rootView;

	private ImageButton backButton;

	ImageButton searchButton;

	private TextView titleView;

	private ImageButton shareButton;

	StyleLayout styleLayout;

	private NetRequestHandler dataPullover;

	private DrawableLoader drawablePullover;

	private BitmapDrawableCache styleDrawableObserver;

	private String visitUrl;

	/** 标题 */
	String title;

	private boolean fromUsergrade;

	/**
	 * Set when an action dispatch is started from a click or openUrl; while true, the back key
	 * only hides the waiting indicator instead of closing the page.
	 */
	private boolean waiting = false;

	/**
	 * Written in onDestroy and read in loadState, both under the activity's monitor, so a delayed
	 * view build never runs after teardown.
	 */
	private boolean destroyed;

	/**
	 * Incremented each time an action is dispatched with a waiting state; exposed through
	 * isRefreshPending.
	 */
	private long actionSeq = 0;

	/**
	 * Snapshot of the layout taken in onPause or before leaving through openUrl, and restored in
	 * onNewIntent when no new URL or refresh is pending.
	 */
	private StyleLayout.HistoryState historyState;

	boolean bottomTabEnabled = false;
	private ImageView tabImage1;
	private ImageView tabImage2;
	private ImageView tabImage3;
	TextView upVoteCountView;
	TextView commentCountView;
	ImageView upVoteIcon;
	int commentCount = 0;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;
	String upVoteActionUrl;
	String rightActionUrl;
	RelativeLayout leftLayout;
	boolean commentEnabled = false;
	ProtocolData.Response_9002 response;
	ProtocolData.PortalItem_BaseStyle baseStyle1;
	ProtocolData.PortalItem_BaseStyle baseStyle2;
	ProtocolData.PortalItem_BaseStyle baseStyle3;
	ProtocolData.PortalItem_Style19 tabStyle;
	int upVoteCount;
	private RelativeLayout rightLayout;
	private RelativeLayout commentZanLayout;
	private Button readButton;
	private LinearLayout openReadLayout;

	/**
	 * Original bottom padding of the style layout, saved before updateCommentBar can zero it, so
	 * the padding can be restored when the comment bar is shown again.
	 */
	private int styleBottomPadding;
	int newCount = 0;
	private boolean pendingRefresh = false;

	private boolean showSearch = true;

	/**
	 * 从消息进入时，关闭页面需要启动主界面
	 */
	private boolean fromRabbitMq = false;

	/**
	 * True when the visit URL carries an "&id=" parameter ending in the default channel code; this
	 * suppresses the search button in canShowSearch.
	 */
	private boolean hasIdParam = false;
	
	ZoneConfigManager styleViewBuilder;

	/**
	 * Receives the delayed message that onCreate posts when the start-with-animation extra is set.
	 */
	Handler delayHandler = new StyleActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages opened from the user-grade entry need a signed-in user, so without a session the
		// activity is closed.
		boolean fromUsergrade = getIntent().getBooleanExtra(EXTRA_FROM_USERGRADE, false);
		if (fromUsergrade && !UserSession.isLoggedIn()) {
			finish();
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
		}
		// rootView must be assigned before initTabViews, because the overridden findViewById
		// relies on it inside the activity group.
		if (isInChangduActivityGroup()) {
			rootView = (ViewGroup) View.inflate(this, R.layout.layout_book_detail, null);
		} else {
			setContentView(R.layout.layout_book_detail);
			rootView = (ViewGroup) findViewById(R.id.root_view_id);
		}
		// 初始化底部tab视图
		initTabViews(); 
		destroyed = false;
		// 读取intent数据，包括对传入值的初始化
		readIntentExtras();
		
		// With the animation extra, building the views is deferred by posting message 0 with a 300
		// ms delay. Otherwise loadState builds them now.
		if (getIntent().getBooleanExtra(EXTRA_START_WITH_ANIMATION, false)) {
			delayHandler.sendEmptyMessageDelayed(0, 300);
		} else {
			loadState();
		}

	}

	/**
	 * Builds the views unless onDestroy has already run. The lock pairs with onDestroy, so a
	 * deferred call cannot race with teardown.
	 */
	public void loadState() {
		synchronized (this) {

			if (destroyed) {
				return;
			}

			initViews2();

		}
	}

	@Override
	public View findViewById(int id) {
		// Inside the activity group the layout is not attached as content, so lookups must go
		// through rootView. Once rootView is null they fall back to the window.
		if (isInChangduActivityGroup() && rootView != null)
			return rootView.findViewById(id);
		else
			return super.findViewById(id);
	}

	public ActionHandler getNdActionHandler() {
		return null;
	}

	@Override
	public boolean onFlingExitExcute() {
		finish();
		return true;
	}

	@Override
	public void onPendingChanged(boolean pending, boolean pullDownRefresh) {
		super.onPendingChanged(pending, pullDownRefresh);

		if (styleLayout != null) {
			// Forwards the base class pending state to the layout so that it reloads the page,
			// optionally as a pull-down refresh.
			styleLayout.reloadPage(pending, pullDownRefresh);
		}
	}

	@Override
	public void onSignInChanged() {
		super.onSignInChanged();
		if (styleLayout != null) {
			styleLayout.completeHeaderRefresh();
		}
	}

	@Override
	protected void onResume() {
		
		// Redisplays the comment count, which may have changed on a screen opened from this one.
		if(null != getStyleLayout() && commentEnabled && null != commentCountView){
			commentCountView .setText(String.valueOf(commentCount));
		}

		// Reapplies the bottom tab on every resume, because finish and updateBottomTab hide it and
		// give the host tab bar back its visibility.
		if (bottomTabEnabled) {
			setupBottomTab(tabStyle, true, false);
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Priority order: a new URL reloads the page, then a pending refresh reloads state, and
		// otherwise the scroll history saved in onPause is restored.
		String visitUrl = getIntent().getStringExtra(EXTRA_VISIT_URL);
		if (!TextUtils.isEmpty(visitUrl)) {
			if (styleLayout != null) {
				styleLayout.loadPageWithOptions(visitUrl, false, true, false, false);
			}
		} else if (isPendingRefresh()) {
			refreshState();
		} else {
			if (styleLayout != null) {
				styleLayout.setHistoryState(historyState);
			}
		}
	}

	@Override
	public void finish() {
		// Restores the host's tab bar and hides this page's bars before leaving, so the next
		// screen in the group does not inherit them.
		hideCommentBar();
		updateBottomTab();
		// When the activity group has nothing to go back to, the group switches to the book store
		// with CLEAR_TOP instead of finishing this activity.
		if (!ActivityStack.getInstance().exiting && !ActivityGroupHelper.canParentGoBack(this)
				&& isInChangduActivityGroup()) {
			ActivityGroupHelper.setParentCurrentName(this);
			// 如果不能返回上一个界面，就跳到书城
			try {
				ActivityGroupHelper.startActivityFromGroup(this, BookStoreActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// During app exit the page closes at once, without relaunching the main screen.
			if (ActivityStack.getInstance().exiting) {
				super.finish();
				return;
			}
			// Pages opened from a push message have no screen beneath them, so the main screen is
			// started before this one closes.
			if (fromRabbitMq) {
				AppHelper.startMainIfSingle(this, true);
			}
			
			try {
				super.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (styleLayout != null) {
			historyState = styleLayout.captureHistoryState();
		}
	}

	@Override
	protected void onDestroy() {
		// Set first and under the lock, so a pending loadState returns without building views on
		// released helpers.
		synchronized (this) {
			destroyed = true;
		}

		if (styleLayout != null) {
			styleLayout.onDestroy();
		}

		// Each helper is released and then nulled, so later callbacks see null and skip their
		// work.
		if (styleViewBuilder != null) {
			styleViewBuilder.clearFormViewCache();
			styleViewBuilder = null;
		}

		if (dataPullover != null) {
			dataPullover.cancelAll();
			dataPullover = null;
		}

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result for this request code is consumed here and not passed to the
		// superclass.
		if (requestCode == 59768 && resultCode == RESULT_CANCELED) {
			onRequestResult();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onRequestResult() {
	}

	/**
	 * 读取intent数据，包括对传入值的初始化
	 */
	private void readIntentExtras() {

		// Creates the helpers that initViews2 hands to the style layout, so this method must run
		// before loadState.
		styleViewBuilder = new ZoneConfigManager();
		dataPullover = new NetRequestHandler();
		drawablePullover = new DrawableLoader();
		styleDrawableObserver = BitmapDrawableCache.getInstance();

		ZoneConfigManager.loadZoneConfigDefault(dataPullover, false, null);

		visitUrl = getIntent().getStringExtra(EXTRA_VISIT_URL);
		// Example: for "a?x=1&id=77C&y=2", startIndex points at "&id=", the next "&" ends the
		// slice, and param is "&id=77C". When no "&" follows, indexOf returns -1 and the slice
		// runs to the end of the URL.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("&id=")) {
			int startIndex = visitUrl.indexOf("&id=");
			int endIndex = visitUrl.indexOf("&", startIndex + 1);
			if (endIndex <= 0) {
				endIndex = visitUrl.length();
			}
			String param = visitUrl.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(param) && param.endsWith(AppConfig.defaultChannelCode)) {
				hasIdParam = true;
			}
		}
		title = getIntent().getStringExtra(EXTRA_TITLE);
		fromUsergrade = getIntent().getBooleanExtra(EXTRA_FROM_USERGRADE, false);
		// URLs with action 8001 hide the host tab bar and show this page's own bottom tab at once,
		// before the page content loads.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("actionid=8001")) {
			Changdu.setTabVisibility(this, View.GONE);
			RelativeLayout bottomTab = (RelativeLayout) findViewById(R.id.detail_bottom_tab);
			bottomTab.setVisibility(View.VISIBLE);
		}
	}

	private void initViews2() {
		if (rootView != null) {
			backButton = (ImageButton) rootView.findViewById(R.id.back);
			backButton.setOnClickListener(this);

			titleView = (TextView) rootView.findViewById(R.id.style_title);

			// From the user-grade entry, a text button with LoginClickListener takes the right
			// slot of the title bar. In that case shareButton and searchButton stay null, so
			// updateSearchButton does nothing.
			if (fromUsergrade) {
				TextView textView = (TextView) rootView.findViewById(R.id.right_view);
				textView.setVisibility(View.VISIBLE);
				textView.setText(R.string.change_label);
				textView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
				textView.setOnClickListener(new LoginClickListener(this));
			} else {
				shareButton = (ImageButton) rootView.findViewById(R.id.share);
				shareButton.setVisibility(View.GONE);

				searchButton = (ImageButton) rootView.findViewById(R.id.search);
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setOnClickListener(this);
			}

			// The layout gets all shared helpers and callbacks before loadPage, so the first
			// response can use them.
			styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
			styleLayout.setCallback(styleLayoutListener);
			styleLayout.setDrawablePullover(drawablePullover);
			styleLayout.setStyleViewBuilder(styleViewBuilder);
			styleLayout.setDataPullover(dataPullover);
			styleLayout.setStyleDrawableObserver(styleDrawableObserver);
			styleLayout.setFristStyleViewTopPandding(AppHelper.dipToPxInt(14.0F));
			styleLayout.setOnStyleClickListener(styleClickListener);
			// Captured before applyTitle, because updateCommentBar may reset the bottom padding to
			// 0.
			styleBottomPadding = styleLayout.getPaddingBottom();
			applyTitle();
			styleLayout.loadPage(visitUrl, false);
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	private StyleLayout.StyleLayoutCallback styleLayoutListener = new StyleResponseListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first back press while an action is in progress only dismisses the waiting
			// indicator; a second one closes the page.
			if (waiting) {
				hideWaiting();
				waiting = false;
			} else {
				hideCommentBar();
				updateBottomTab();
				finish();
			}
			result = true;
			break;
		}

		if (result) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onClick(View v) {
		// Clicks are dropped when AppHelper.checkState rejects this view's hash code with the 1000
		// limit.
		if (!AppHelper.checkState(v.hashCode(), 1000)) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			hideCommentBar();
			updateBottomTab();
			finish();
			break;
		case R.id.search:
			SearchHelper.startSearchActivity(this, null);
			break;
		case R.id.right_layout:
			openRightAction(rightLayout, rightActionUrl, true);
			break;
		case R.id.left_layout:
			// The current up-vote state is read from the layout's stored flag and decides which
			// way updateUpVote toggles.
			boolean hasUpVote = getLayoutFlag(DATA_COMMENT_HAS_UP_VOTE, false);
			openUpVoteAction(leftLayout, upVoteIcon, true, upVoteCountView,
					upVoteActionUrl, hasUpVote);
			break;
		case R.id.tab_layout1:
			// The tabs map to tabStyle items 0, 1 and 2. The size check skips tabs that the server
			// did not send.
			if(null != tabStyle && null != tabStyle.items && tabStyle.items.size() >=1){
				openTabAction(tabStyle.items.get(0).actionUrl,1);
			}
			
			break;
		case R.id.tab_layout2:
			if(null != tabStyle && null != tabStyle.items && tabStyle.items.size() >=2){
				openTabAction(tabStyle.items.get(1).actionUrl,2);
			}
			break;
		case R.id.tab_layout3:
			if(null != tabStyle && null != tabStyle.items && tabStyle.items.size() >=3){
				openTabAction(tabStyle.items.get(2).actionUrl,3);
			}
			break;
		case R.id.open_read:
		case R.id.btn_read:
			// The read button uses the fourth item, so it needs at least four items. It marks the
			// page as waiting and counts the dispatch like openUrl does.
			if(null != tabStyle && null != tabStyle.items && tabStyle.items.size() >=4){
				waiting = true;
				ActionHandler actionHandler = getNdActionHandler();
				++actionSeq;
				ActionDispatcher.from(this).dispatch(null,
						tabStyle.items.get(3).actionUrl, null, actionHandler, true);
			}
			
			break;
		}
	}

	private void openTabAction(String actionUrl , int index){
		// Inside an activity group the parent activity is used as the dispatch context; otherwise
		// it is mContext, which is cast to Activity.
		Context context = getParent() != null ? getParent() : mContext;
		ImageView imageView = null;
		TextView textView = null;
		// Only the comment (30001), reward (40006) and gift (40019) action ids are dispatched; any
		// other tab URL is ignored.
		if (actionUrl.contains("actionid=30001")) {//评论
			if(index == 1){
				textView = (TextView) StyleActivity.this
				.findViewById(R.id.tab_text1);
				imageView = (ImageView)findViewById(R.id.tab_img1);
			}else if(index == 2){
				textView = (TextView) StyleActivity.this
				.findViewById(R.id.tab_text2);
				imageView = (ImageView)findViewById(R.id.tab_img2);
			}else if(index ==3){
				textView = (TextView) StyleActivity.this
				.findViewById(R.id.tab_text3);
				imageView = (ImageView)findViewById(R.id.tab_img3);
			}
			
			ActionDispatcher.dispatch((Activity) context, actionUrl, "",
					null, ndActionListener);
		} else if (actionUrl.contains("actionid=40006")) {
			ActionDispatcher.dispatch((Activity) context, actionUrl, "",
					null, ndActionListener);//打赏
		}else if(actionUrl.contains("actionid=40019")) {
			ActionDispatcher.dispatch((Activity) context, actionUrl, "",
					null, ndActionListener);//礼物
		}
		
	}
	
	/**
	 * The comment bar is updated only when there is a non-empty title, so pages without a title
	 * keep the bar as it was.
	 */
	final void applyTitle() {
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
			updateCommentBar();
		}
	}

	public boolean isWaiting() {
		return waiting;
	}

	protected void openUrl(String actionUrl, Bundle b) {
		// The URL is passed through ZoneConfigManager first, and every prefix test below runs on
		// the result.
		actionUrl = ZoneConfigManager.passThroughUrl(actionUrl);
		Class cls = null;

		// Checked before the general "ndaction:" prefix, which would also match this URL. The raw
		// URL is placed in the bundle, and any caller extras are merged over it.
		if (actionUrl.indexOf("ndaction:readbyte") == 0) {
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_VISIT_URL, actionUrl);
			if (b != null) {
				bundle.putAll(b);
			}
			cls = AppHelper.resolveActivityClass(actionUrl);

			if (isInChangduActivityGroup()) {
				// The history state is captured here because the group switches views without
				// calling this activity's onPause in the usual order.
				String name = ActivityGroupHelper.startActivityInParentGroup(this,
						cls, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putString("activity_name", name);
				if (styleLayout != null) {
					historyState = styleLayout.captureHistoryState();
				}

			} else {
				Intent intent = new Intent(this, cls);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (actionUrl.indexOf("ndaction:") == 0) {

			String awBid = null, awSid = null;

			// Example: for "...?bookid=123&siteid=9&k=v", indexOf finds "bookid=", 7 skips its
			// length, and the text up to the next "&" gives awBid "123". A parameter with no "&"
			// after it stays null. Values are taken from the lowercased URL.
			if (!TextUtils.isEmpty(actionUrl)
					&& actionUrl.toLowerCase().contains("bookid=")) {
				String lowerActionUrl = actionUrl.toLowerCase();
				int bidIdIndex = lowerActionUrl.indexOf("bookid=");
				int bidEndIndex = lowerActionUrl.indexOf("&", bidIdIndex + 1);
				if (bidIdIndex > 0 && bidEndIndex > 0) {
					awBid = URLDecoder.decode(lowerActionUrl.substring(bidIdIndex + 7,
							bidEndIndex));
				}

				int sidIdIndex = lowerActionUrl.indexOf("siteid=");
				int sidEndIndex = lowerActionUrl.indexOf("&", sidIdIndex + 1);
				if (sidIdIndex > 0 && sidEndIndex > 0) {
					awSid = URLDecoder.decode(lowerActionUrl.substring(sidIdIndex + 7,
							sidEndIndex));
				}
			}

			// The action is dispatched only when AppHelper.matchesAwValue does not accept the
			// extracted book and site ids.
			if (!AppHelper.matchesAwValue(awBid, awSid)) {
				waiting = true;
				ActionHandler actionHandler = getNdActionHandler();
				++actionSeq;
				ActionDispatcher.from(this).dispatch(null, actionUrl, null,
						actionHandler, true);
			}
		} else {
			// Any other URL opens in ShowInfoBrowserActivity, with the URL encoded by UrlCodec.
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_VISIT_URL, UrlCodec.encode(actionUrl));
			if (b != null) {
				bundle.putAll(b);
			}
			if (isInChangduActivityGroup()) {
				ActivityGroupHelper.startActivityInParentGroup(this, ShowInfoBrowserActivity.class, bundle,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				if (styleLayout != null) {
					historyState = styleLayout.captureHistoryState();
				}
			} else {
				Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	}

	public long isRefreshPending() {
		return actionSeq;
	}

	private ReaduserdoNdAction.ReadUserDoCallback ndActionListener = new FormReloadCallback(this);

	private SuperStyleView.FormStyleCallback styleClickListener = new FormClickListener(this);
	
	public boolean canShowSearch() {
		// Search needs all four conditions: a title, an enabled bottom tab, the showSearch flag
		// and no id parameter.
		return title != null && bottomTabEnabled && showSearch && !hasIdParam;
	}

	public void updateSearchButton() {
		// For other packages the search button is always shown and the share button hidden.
		if (!isChanduPackage()) {
			if (searchButton != null && shareButton != null) {
				shareButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setOnClickListener(this);
			}
			return;
		}
		if (searchButton != null && shareButton != null) {
			// Both branches end with search visible and share hidden. They differ only in which
			// button gets this activity as its click listener.
			if (canShowSearch()) {// 显示搜索按钮
				searchButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				shareButton.setOnClickListener(this);
			} else {
				shareButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setOnClickListener(this);
			}
		}
	}

	public void updateCommentBar() {

		// Needs styleLayout to be set, which holds when it is reached through applyTitle in
		// initViews2. Showing the bar restores the saved bottom padding so content clears the bar;
		// hiding it zeroes the padding.
		if (commentEnabled) {
			Changdu.setTabVisibility(this, View.GONE);
			commentZanLayout = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.comment_zan);
			commentZanLayout.setVisibility(View.VISIBLE);

			leftLayout = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.left_layout);
			leftLayout.setOnClickListener(this);
			rightLayout = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.right_layout);
			rightLayout.setOnClickListener(this);
			styleLayout.setPadding(styleLayout.getPaddingLeft(),
					styleLayout.getPaddingTop(), styleLayout.getPaddingRight(),
					styleBottomPadding);
		} else {
			styleLayout.setPadding(styleLayout.getPaddingLeft(),
					styleLayout.getPaddingTop(), styleLayout.getPaddingRight(), 0);
			// The detail tab is hidden only when neither the comment bar nor the bottom tab is in
			// use.
			if (!bottomTabEnabled) {
				hideBottomTab();
			}
		}

	}

	public void hideCommentBar() {
		// Same guard as updateCommentBar's caller path: the bar is only shown for titled pages
		// with comments enabled.
		if (title != null && commentEnabled) {
			commentZanLayout = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.comment_zan);
			commentZanLayout.setVisibility(View.GONE);
		}
	}

	// 底部tab变化
	private void updateBottomTab() {

		// Gives the host tab bar back its visibility and hides the detail tab, except when the
		// comment bar is on and the bottom tab is off. In that case both are left as they are.
		if (bottomTabEnabled) {
			Changdu.setTabVisibility(this, View.VISIBLE);
			RelativeLayout detailBottomTab = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.detail_bottom_tab);
			
			if (null != detailBottomTab) {
				detailBottomTab.setVisibility(View.GONE);
			}
		} else if (!commentEnabled) {
			Changdu.setTabVisibility(this, View.VISIBLE);
			RelativeLayout detailBottomTab = (RelativeLayout) StyleActivity.this
					.findViewById(R.id.detail_bottom_tab);
			if (null != detailBottomTab) {
				detailBottomTab.setVisibility(View.GONE);
			}

		}

	}

	final void hideBottomTab() {
		Changdu.setTabVisibility(this, View.VISIBLE);
		RelativeLayout detailBottomTab = (RelativeLayout) StyleActivity.this
				.findViewById(R.id.detail_bottom_tab);
		
		detailBottomTab.setVisibility(View.GONE);
	}

	void setupBottomTab(ProtocolData.PortalItem_Style19 tabStyle,
			boolean visible, boolean isRequest) {
		// The parent context is used for string resources when the activity runs inside a group.
		Context context = getParent() != null ? getParent() : mContext;

		// Does nothing unless the bottom tab was enabled. The parameter shadows the field of the
		// same name.
		if (bottomTabEnabled) {

			if (visible) {
				Changdu.setTabVisibility(this, View.GONE);
				RelativeLayout detailBottomTab = (RelativeLayout) StyleActivity.this
						.findViewById(R.id.detail_bottom_tab);
				detailBottomTab.setVisibility(View.VISIBLE);
				if (null != tabStyle && null != tabStyle.items) {

					// Only the first three items get an icon and label; a fourth item, if present,
					// belongs to the read button.
					for (int i = 0; i < tabStyle.items.size(); i++) {

						if (i == 0) {
							if (tabStyle.items.get(i).actionUrl
									.contains("actionid=30001")) {
								tabImage1
										.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
								// newCount is seeded from the comment item only while it is still
								// 0, so a count raised by increaseNewCount survives later calls
								// from onResume.
								if (newCount == 0) {
									newCount = tabStyle.items.get(i).newCount;
								}
								tabText1.setText(context.getResources().
										getString(R.string.label_comment));
							} else if (tabStyle.items.get(i).actionUrl
									.contains("actionid=40006")) {
								tabImage1
										.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
								tabText1.setText(context.getResources().
										getString(R.string.label_reward));

							}else if(tabStyle.items.get(i).actionUrl
									.contains("actionid=40019")){
								tabImage1
								.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
								tabText1.setText(context.getResources().
										getString(R.string.head_id_mon_ticket));
							}

						} else if (i == 1) {
							if (tabStyle.items.get(i).actionUrl
									.contains("actionid=30001")) {
								tabImage2
										.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
								if (newCount == 0) {
									newCount = tabStyle.items.get(i).newCount;
								}
								tabText2.setText(context.getResources().
										getString(R.string.label_comment));
							} else if (tabStyle.items.get(i).actionUrl
									.contains("actionid=40006")) {
								tabImage2
										.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
								tabText2.setText(context.getResources().
										getString(R.string.label_reward));
							}else if(tabStyle.items.get(i).actionUrl
									.contains("actionid=40019")){
								tabImage2
								.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
								tabText2.setText(context.getResources().
										getString(R.string.head_id_mon_ticket));
							}
						} else if (i == 2) {
							if (tabStyle.items.get(i).actionUrl
									.contains("actionid=30001")) {
								tabImage3
										.setBackgroundResource(R.drawable.tab_bottom_comment_write_selector);
								if (newCount == 0) {
									newCount = tabStyle.items.get(i).newCount;
								}
								tabText3.setText(context.getResources().
										getString(R.string.label_comment));
							} else if (tabStyle.items.get(i).actionUrl
									.contains("actionid=40006")) {
								tabImage3
										.setBackgroundResource(R.drawable.tab_bottom_reward_selector);
								tabText3.setText(context.getResources().
										getString(R.string.label_reward));

							}else if(tabStyle.items.get(i).actionUrl
									.contains("actionid=40019")){
								tabImage3
								.setBackgroundResource(R.drawable.tab_bottom_gift_selector);
								tabText3.setText(context.getResources().
										getString(R.string.head_id_mon_ticket));
							}
						}
					}
				}
			} else {
				Changdu.setTabVisibility(this, View.VISIBLE);
				RelativeLayout detailBottomTab = (RelativeLayout) StyleActivity.this
						.findViewById(R.id.detail_bottom_tab);
				
				detailBottomTab.setVisibility(View.GONE);
			}
		}
	}

	private void openRightAction(RelativeLayout right, String actionUrl,
			boolean needUpdate) {
		if (this != null && this instanceof Activity){
			 // CommentAddCallback receives needUpdate, so the comment count can follow the result
			 // of the action.
			 ActionDispatcher.dispatch((Activity) this, actionUrl, "",
					null, new CommentAddCallback(this,needUpdate));
		}
	}

	final void openUpVoteAction(View parentView, View upVoteIcon, boolean needUpdate,
			TextView actionView, String actionUrl, boolean hasUpVote) {
		
		// A null up-vote URL means no up-vote action was supplied, so the tap does nothing.
		if (this != null && this instanceof Activity && null != actionUrl){
			 ActionDispatcher.dispatch((Activity) this, actionUrl, "",
					null, new CommentActionCallback(this ,this,actionView,actionUrl,hasUpVote,parentView,upVoteIcon, needUpdate));
		}
	}

	final void updateUpVote(View parentView, View upVoteIcon, TextView actionView,
			boolean needUpdate, boolean hasUpVote, String actionUrl,
			String actionNewCount) {

		// 修改点赞
		if (parentView != null && upVoteIcon != null && actionView != null) {
			// The icon pulses even when the returned count text is unparsable;
			// NumberFormatter.toInt supplies the displayed number.
			Animation anim = createUpVoteAnimation();
			if (anim != null) {
				upVoteIcon.clearAnimation();
				upVoteIcon.startAnimation(anim);
			}
			actionView.setText(String.valueOf(NumberFormatter.toInt(actionNewCount)));
			// hasUpVote means the user had already voted, so this result removes the vote.
			// Example: with 5 votes the count becomes 4, the icon turns unselected, and the URL
			// switches from 30003 to 30002 for the next tap.
			if (hasUpVote) {
				upVoteCount--;
				refreshUpVoteCount();
				upVoteIcon.setBackgroundResource(R.drawable.icon_good_unsel);
				upVoteActionUrl = actionUrl.replace("actionid=30003",
						"actionid=30002");
				setLayoutFlag(DATA_COMMENT_HAS_UP_VOTE, false);
			} else {
				// When actionView is upVoteCountView, as on the onClick path, refreshUpVoteCount
				// right after this replaces the returned count text with the local counter.
				upVoteCount++;
				refreshUpVoteCount();
				upVoteIcon.setBackgroundResource(R.drawable.icon_good_sel);
				upVoteActionUrl = actionUrl.replace("actionid=30002",
						"actionid=30003");
				actionUrl.replace("actionid=30002", "actionid=30003");
				setLayoutFlag(DATA_COMMENT_HAS_UP_VOTE, true);
			}

			// After the first vote result the parent's click handler is replaced, so later taps go
			// to RefreshClickListener and not to onClick.
			parentView.setOnClickListener(new RefreshClickListener(this));
		}

	}

	/**
	 * 更新点赞数量
	 */
	public void refreshUpVoteCount() {
		if (upVoteCountView != null) {
			// Negative counts, for example after removing a vote from 0, are shown as 0. The field
			// itself keeps the negative value.
			if (upVoteCount >= 0) {
				upVoteCountView.setText(String.valueOf(upVoteCount));
			} else {
				upVoteCountView.setText(String.valueOf(0));
			}
		}
	}

	public void refreshCommentCount() {
		if (commentCount >= 0) {
			commentCountView.setText(String.valueOf(commentCount));
		} else {
			commentCountView.setText(String.valueOf(0));
		}
	}

	/**
	 * Key of the up-vote flag stored in the style layout's arguments. The flag therefore lives
	 * with the layout and falls back to the default when no layout exists.
	 */
	final static String DATA_COMMENT_HAS_UP_VOTE = "data_comment_has_up_vote";

	protected void setLayoutFlag(String name, boolean flag) {
		StyleLayout container = getStyleLayout();
		if (container != null)
			container.putBooleanArg(name, flag);
	}

	protected boolean getLayoutFlag(String name, boolean defaultValue) {

		StyleLayout container = getStyleLayout();
		if (container != null) {
			return container.getBooleanArg(name, defaultValue);
		}

		return defaultValue;
	}

	protected Animation createUpVoteAnimation() {
		// Scales from 1.0 to 1.2 around the view's centre for 300 ms. Since fillAfter is false,
		// the icon snaps back to its normal size when the animation ends.
		ScaleAnimation animation = new ScaleAnimation(
				1.0f,
				1.2f,
				1.0f,
				1.2f,
				ScaleAnimation.RELATIVE_TO_SELF,
				0.5f,
				ScaleAnimation.RELATIVE_TO_SELF,
				0.5f);
		animation.setStartOffset(0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setRepeatCount(0);
		return animation;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	private boolean isChanduPackage() {
		String rpn = getPackageName();
		// Compares the running package name, ignoring case, against the two package names that get
		// the conditional search button.
		return (rpn.compareToIgnoreCase("com.tormelin") == 0 || rpn
				.compareToIgnoreCase("com.fenlevel.swreader") == 0);
	}

	public void increaseNewCount() {
		newCount = newCount + 1;
	}

	public void setPendingRefresh(boolean pending) {
		this.pendingRefresh = pending;
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	/**
	 * Runs before initViews2 and relies on rootView already being set. All the views here must
	 * exist in the detail layout, because their click listeners are set without null checks.
	 */
	private void initTabViews() {
		// 初始化评论，打赏的imageView，textView，LinearLayout
		tabImage1 = (ImageView) findViewById(R.id.tab_img1);
		tabImage2 = (ImageView) findViewById(R.id.tab_img2);
		tabImage3 = (ImageView) findViewById(R.id.tab_img3);
		tabText1 = (TextView) findViewById(R.id.tab_text1);
		tabText2 = (TextView) findViewById(R.id.tab_text2);
		tabText3 = (TextView) findViewById(R.id.tab_text3);
		
		tabLayout1 = (RelativeLayout) findViewById(R.id.tab_layout1);
		tabLayout2 = (RelativeLayout) findViewById(R.id.tab_layout2);
		tabLayout3 = (RelativeLayout) findViewById(R.id.tab_layout3);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);

		openReadLayout = (LinearLayout) findViewById(R.id.open_read);
		readButton = (Button) findViewById(R.id.btn_read);

		openReadLayout.setOnClickListener(this);
		readButton.setOnClickListener(this);
	}
}
