/*
 * Shows the hasten-ticket screen for one book and sends tickets to it. onCreate and onResume gate
 * everything on UserSession. A logged-in user gets the title bar watched, the intent extras read
 * and a background load started. A logged-out user is sent to login, and the needReload and
 * awaitingLogin flags let a later resume either do the load or finish. renderTicket builds the
 * screen from ticketInfo, which must be filled first, including a two-column grid of ticket
 * amounts that refreshSelection redraws from selectedIndex. sendTicket appends the amount and
 * message to ndActionUrl and sends it on a new thread.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends BaseActivity {

	/**
	 * These are intent extra keys, and of these only the action URL and the resource type are read
	 * in this class.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";
	public static final String EXTRA_TICKET_CALLBACK = "ticket_callback";
	public static final String EXTRA_CODE_VISIT_URL = "code_visit_url";
	public static final String EXTRA_ND_ACTION_URL = "ndAction_url";

	private static final int STATE_NONE = 0;
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = 2;

	private final static int CODE_ZERO = 0;
	private static final long DURATION_5S = 5000;
	private static final int COUNT_TWO = 2;
	/**
	 * A resType equal to the string "6" switches the author line to the publisher label.
	 */
	private static final int RES_TYPE_PUBLISHER = 6;

	String ndActionUrl; // 催更接口访问地址
	ProtocolData.Response_40013 ticketInfo;//催更数据包
	/**
	 * Holds a two-element screen position, recreated on each watchTitleBarLayout call.
	 */
	int[] titleBarLocation;
	String[] ticketComments;//催更评论
	String[] ticketCfgLabels;
	String pendingUrl;
	/**
	 * Index of the chosen amount option. refreshSelection marks only that selector, and the first
	 * option starts selected.
	 */
	int selectedIndex = 0;

	View ticketMain;
	/**
	 * Set when the load has to wait for a login. onResume does the load once the user is logged in
	 * and then clears it.
	 */
	private boolean needReload;
	/**
	 * True only between onCreate and the first onResume of a logged-out start. That first resume
	 * comes before the login screen returns and must not finish the activity.
	 */
	private boolean awaitingLogin;
	private DrawableLoader imageLoader;

	/**
	 * Holds the selector view of each amount option in grid order, so a list index equals the
	 * option index.
	 */
	private ArrayList<View> selectorViews = new ArrayList<View>();
	long lastRequestTime = 0;
	/**
	 * Hint for the amount field, formatted with the user's ticket balance in renderTicket.
	 */
	String inputHint = "";
	private String resType;

	Handler ticketHandler = new TicketInfoHandler(this);

	Handler sendHandler = new TicketSendHandler(this);

	Handler resultHandler = new HastenSendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ticket);

		imageLoader = new DrawableLoader();
		bindBackButton();

		// A logged-in start loads at once. Otherwise the login screen opens and onResume takes
		// over when it returns.
		if (UserSession.isLoggedIn()) {
			needReload = false;
			watchTitleBarLayout();
			readIntentExtras();
			loadTicketInfo();
		} else {
			needReload = true;
			awaitingLogin = true;
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Trace of a logged-out start. onCreate sets both flags, and the first resume, still
		// logged out, only clears awaitingLogin. If the login screen returns logged in, needReload
		// triggers the load. If it returns still logged out, the activity finishes.
		if (UserSession.isLoggedIn()) {
			if (needReload) {
				watchTitleBarLayout();
				readIntentExtras();
				loadTicketInfo();
				needReload = false;
				awaitingLogin = false;
			}
		} else if (awaitingLogin) {
			// First resume right after onCreate, before the login screen has come back.
			awaitingLogin = false;
		} else {
			// Reached when the user is logged out and awaitingLogin is already cleared. That
			// happens after login returns without a login, or when the session is gone on a later
			// resume.
			ToastUtil.show(R.string.please_login, Gravity.CENTER, CODE_ZERO);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imageLoader != null) {
			imageLoader.clearPendingHolders();
			imageLoader.clearCaches();
			imageLoader.cancelRequests();
			imageLoader = null;
		}
	}

	/**
	 * 监视标题栏的布局
	 */
	private void watchTitleBarLayout() {
		// A fresh zero pair is stored even when there is no title bar, so the field is never null
		// after this call.
		titleBarLocation = new int[2];
		final View titleBar = findViewById(R.id.titlebar);
		if (titleBar == null)
			return;

		ViewTreeObserver viewTreeObserver = titleBar.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new TitleBarLayoutListener(this, titleBar));
	}

	/**
	 * 标题栏当前在屏幕上的纵坐标是否大于传入位置的纵坐标
	 */
	private boolean isTitleBarBelow(int[] _titleBarLocation) {
		// Returns false for a null or short array, or when there is no title bar.
		if (_titleBarLocation == null || _titleBarLocation.length < 2) {
			return false;
		}

		View titleBar = findViewById(R.id.titlebar);
		if (titleBar == null)
			return false;

		int[] location = new int[2];
		titleBar.getLocationOnScreen(location);
		if (location != null && location.length >= 2) {
			// Returns true only when the bar's current y is strictly greater. With a stored y of
			// 50, a current y of 75 gives true, and 50 or 30 give false.
			if (location[1] <= _titleBarLocation[1]) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Either value can be null if the intent lacks it, but sendTicket needs ndActionUrl to be
	 * non-null.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(EXTRA_ND_ACTION_URL);
		resType = intent.getStringExtra(EXTRA_RES_TYPE);
	}

	private void bindBackButton() {
		findViewById(R.id.tv_back).setOnClickListener(
				new HastenBackClickListener(this));
	}

	private void loadTicketInfo() {
		// Shows the waiting view only if none is showing, then starts a new load thread on every
		// call.
		if (!isWaiting()) {
			showWaiting(false, STATE_ONE);
		}
		new TicketLoadThread(this).start();
	}

	final void renderTicket() {
		ticketMain = findViewById(R.id.ticket_main);

		// With no tickets the send button is hidden instead of being wired.
		if (ticketInfo.ticket > CODE_ZERO) {
			// 可赠送催更票时
			ticketMain.findViewById(R.id.tv_send).setOnClickListener(
					new TicketSendClickListener(this));
		} else {
			// 催更票为零时
			ticketMain.findViewById(R.id.tv_send).setVisibility(View.GONE);
		}

		// 充值
		ticketMain.findViewById(R.id.btn_recharge).setOnClickListener(
				new HastenRechargeClickListener(this));

		// 头像
		final ImageView imageView = (ImageView) ticketMain
				.findViewById(R.id.img_user);
		// Size of the small default avatar, handed to the avatar callback with the target view.
		// The big default avatar is the loader's placeholder.
		final ScreenSize defaultSize = BitmapUtils
				.getResourceSize(R.drawable.default_avatar);
		imageLoader.loadDrawableAsync(null, ticketInfo.uImg,
				R.drawable.default_big_avatar, new HastenAvatarCallback(
						this, imageView, defaultSize));

		// 用户名
		((TextView) ticketMain.findViewById(R.id.tv_userName))
				.setText(ticketInfo.nickName);

		// 催更票数量
		((TextView) ticketMain.findViewById(R.id.tv_balance)).setText(
				getString(R.string.over_hasten_ticket, ticketInfo.ticket));

		// 作品标题
		((TextView) ticketMain.findViewById(R.id.ticket_title)).setText(
				getString(R.string.ticket_title, ticketInfo.bookName));

		// 作者信息
		if ((resType != null) && (resType.equals(String.valueOf(RES_TYPE_PUBLISHER)))) {
			((TextView) ticketMain.findViewById(R.id.ticket_author))
					.setText(getString(R.string.ticket_publisher,
							ticketInfo.authorName));
		} else {
			((TextView) ticketMain.findViewById(R.id.ticket_author))
					.setText(getString(R.string.ticket_author,
							ticketInfo.authorName));
		}

		// 月票数
		((TextView) ticketMain.findViewById(R.id.ticket_currentCount))
				.setText(String.valueOf(ticketInfo.ticketMonth));

		// 今日票数
		((TextView) ticketMain.findViewById(R.id.ticket_currentCount_today))
				.setText(String.valueOf(ticketInfo.ticketDay));

		((TextView) ticketMain.findViewById(R.id.ticket_monthLeave))
				.setText(String.valueOf(ticketInfo.caughtup));

		final EditText ticketContentView = (EditText) ticketMain
				.findViewById(R.id.ticket_content);
		ticketContentView.setOnFocusChangeListener(new TicketContentFocusListener(this));
		ticketContentView.setOnTouchListener(new HastenScrollTouchListener(this));

		// 文本框容器
		ticketMain.findViewById(R.id.panel_content).setOnClickListener(
				new HastenPanelClickListener(this, ticketContentView, imageView));

		// 渲染催更票数量部分
		if (ticketInfo.ticketCfgs != null
				&& ticketInfo.ticket > CODE_ZERO) {
			// The amount grid and message box are built only when the server sent amount options
			// and the user holds at least one ticket. Otherwise the no-ticket panel with the coin
			// shortfall and a recharge link is shown.
			final List<Integer> list = ticketInfo.ticketCfgs;
			final int itemCount = list.size();
			ticketCfgLabels = new String[itemCount];
			ticketComments = new String[itemCount];

			// Comments come from resources, so the array's length is set by that resource, not by
			// itemCount. Only entry 0 is read here, as a fallback hint.
			ticketComments = getResources().getStringArray(R.array.ticketComment);

			for (int i = 0; i < itemCount; i++) {
				ticketCfgLabels[i] = String.valueOf(list.get(i));
			}

			// Screens denser than DENSITY_HIGH get the selector panel's right padding removed, and
			// the flag is also passed to each label's layout listener.
			boolean greaterThanHigh = getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH;
			int scaleNegative = AppHelper.dipToPxInt(-5.0f);

			int columns = 2;
			// This is integer division, so 4 options and 5 options both give rows = 2. The
			// bottom-line test below relies on it.
			int rows = itemCount / columns;
			LinearLayout container = (LinearLayout) ticketMain
					.findViewById(R.id.layout_coin_item);
			LinearLayout innerContainer = null;

			// 添加F票价选择块
			for (int i = 0; i < itemCount; i++) {
				int column = i % columns; // 列
				int rowIndex = i / columns; // 行

				LinearLayout layout;

				// 每行创建一个
				if (column == 0) {
					// A new horizontal row starts at each even index, and the next cell goes into
					// it as well.
					innerContainer = new LinearLayout(this);
					container.addView(innerContainer, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				layout = (LinearLayout) View.inflate(this,
						R.layout.meta_hasten_item_1, null);

				// line_top, line_bottom, line_left, line_right
				layout.findViewById(R.id.line_right).setVisibility(
						column <= (columns - 1) ? View.VISIBLE : View.GONE);
				// With 4 options every cell has rowIndex 0 or 1 and keeps its bottom line. With 5,
				// the last cell has rowIndex 2, which is above rows - 1, so its bottom line is
				// hidden. The left line shows only in column 0, the top line only in row 0, and
				// the right line in both columns, so shared inner edges are drawn once.
				layout.findViewById(R.id.line_bottom).setVisibility(
						rowIndex <= (rows - 1) ? View.VISIBLE : View.GONE);
				layout.findViewById(R.id.line_left).setVisibility(
						column == 0 ? View.VISIBLE : View.GONE);
				layout.findViewById(R.id.line_top).setVisibility(
						rowIndex == 0 ? View.VISIBLE : View.GONE);

				if (greaterThanHigh) {
					// 高密度屏幕去掉右侧内边距
					View panel_selector = layout
							.findViewById(R.id.panel_selector);
					panel_selector.setPadding(
							panel_selector.getPaddingLeft(),
							panel_selector.getPaddingTop(), 0,
							panel_selector.getPaddingBottom());
				}

				// Selectors are added in loop order, so selectorViews.get(i) is option i's
				// selector, which refreshSelection relies on.
				View selector = layout.findViewById(R.id.selector);

				// 第一个默认选中
				selectorViews.add(selector);

				// The first option starts selected, matching selectedIndex 0. It also sets the
				// message hint: the server's superMsg when present, otherwise the first resource
				// comment.
				if (i == 0) {
					selector.setSelected(true);
					if (!TextUtils.isEmpty(ticketInfo.superMsg)) {
						ticketContentView.setHint(ticketInfo.superMsg);
					} else {
						ticketContentView.setHint(ticketComments[0]);
					}
				}

				// 点击选项
				selector.setOnClickListener(new TicketItemClickListener(this, i,
						ticketContentView));

				final int index = i;
				// The whole cell and its selector each get a listener bound to option i and the
				// message box.
				layout.setOnClickListener(new TicketItemClickListener(this, i, ticketContentView));

				// 票数文字
				final TextView scale = (TextView) layout
						.findViewById(R.id.scale);
				scale.setText(getString(R.string.ticket_urge_type,
						ticketCfgLabels[index]));
				// The label is adjusted later from a global layout listener, which gets the
				// density flag and the -5 dp value.
				ViewTreeObserver observer = scale.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new HastenScaleLayoutListener(this,
						scale, greaterThanHigh, scaleNegative));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Weight 1 on every cell shares a row's width equally among the cells in it.
				layoutParams.weight = 1.0f;
				innerContainer.addView(layout, layoutParams);
			}

			// The amount field's hint shows the user's ticket balance. It is kept in inputHint,
			// and the field's focus listener receives the field itself.
			inputHint = String.format(
					getString(R.string.ticket_input_num_hint),
					ticketInfo.ticket);
			EditText ticketInput = (EditText) ticketMain
					.findViewById(R.id.editText_ticket);
			ticketInput.setOnFocusChangeListener(new TicketInputFocusListener(
					this, ticketInput));
			ticketInput.setHint(inputHint);
		} else {
			// 隐藏留言控件
			((TextView) ticketMain.findViewById(R.id.content_to_autor))
					.setVisibility(View.GONE);
			((EditText) ticketMain.findViewById(R.id.ticket_content))
					.setVisibility(View.GONE);

			// 不可赠送催更票时
			LinearLayout noticketShowInfo = (LinearLayout) ticketMain
					.findViewById(R.id.noticket_show_info);
			noticketShowInfo.setVisibility(View.VISIBLE);

			// 赠送控件隐藏
			((LinearLayout) ticketMain.findViewById(R.id.layout_ticket_input))
					.setVisibility(View.GONE);

			// 差的催更币
			TextView needCoinsView = (TextView) findViewById(R.id.need_coins);
			needCoinsView.setVisibility(View.VISIBLE);
			needCoinsView.setText(String.valueOf(ticketInfo.nextTicketCoin));

			// 去充值
			TextView rewardNow = (TextView) findViewById(R.id.reward_now);
			rewardNow.setVisibility(View.VISIBLE);
			rewardNow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			rewardNow.setOnClickListener(new HastenRechargeClickListener(this));
		}

		// The main panel becomes visible only after every part above has been filled in.
		ticketMain.setVisibility(View.VISIBLE);
	}

	/**
	 * 赠送催更票
	 * 
	 * @param ticketNumber
	 */
	final void sendTicket(int ticketNumber) {
		// Shows the waiting view with the extra true flag, but only if none is showing yet.
		if (!isWaiting()) {
			showWaiting(false, STATE_ONE, true);
		}

		final EditText ticketContentView = (EditText) ticketMain
				.findViewById(R.id.ticket_content);
		String msg = ticketContentView.getText().toString();

		// A blank or whitespace-only message is replaced by the box's current hint, if it has one.
		// Otherwise the message is sent as typed.
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
			if (!TextUtils.isEmpty(ticketContentView.getHint())) {
				msg = ticketContentView.getHint().toString();
			}
		}
		// 编码
		String url = new StringBuffer(ndActionUrl).append("&TicketNum=")
				.append(ticketNumber).append("&Msg=")
				.append(URLEncoder.encode(msg)).toString();

		// The message is form-encoded with URLEncoder before it is appended after &Msg=, and then
		// the whole URL goes through UrlCodec.encode. For example, amount 3 appends
		// "&TicketNum=3&Msg=" plus the encoded text.
		url = UrlCodec.encode(url);

		if (!isWaiting()) {
			showWaiting(false, STATE_ONE);
		}

		// The send runs on a new thread, so this method returns at once. ndActionUrl must already
		// have been read as non-null, or the StringBuffer above throws.
		new TicketSendThread(this, url).start();
	}

	/**
	 * 刷新当前选择的底色
	 */
	final void refreshSelection() {
		// Returns at once if the grid has not been built yet.
		if (selectorViews == null || selectorViews.size() <= 0)
			return;

		final int count = selectorViews.size();

		for (int i = 0; i < count; i++) {
			View view = selectorViews.get(i);
			if (view != null) {
				// findViewById on a view first matches the view's own id, so this resolves to the
				// stored selector. Only the entry at selectedIndex ends up selected.
				view.findViewById(R.id.selector).setSelected(i == selectedIndex);
			}
		}
	}
}
