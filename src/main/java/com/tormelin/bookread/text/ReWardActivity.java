/*
 * Shows a reward screen where a logged-in user picks or types a coin amount and a message for a
 * book. onCreate requires a session: it tries the stored session first and otherwise opens
 * UserLoginActivity, leaving onResume to load once the user is logged in or to finish the screen.
 * readIntentExtras rewrites the action id in the incoming url, and loadData starts
 * RewardLoadThread. populateView expects userInfo to be set and builds a three-row grid from the
 * static rewardCoins array. submitReward validates the amount in buildRewardUrl, then either
 * starts RewardSubmitThread with a NetWriter url (action 30007) or posts a 7001 request with the
 * message body.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReWardActivity extends BaseActivity {
	View mainView;
	private DrawableLoader imageLoader;
	String rewardUrl;
	private String ndActionUrl;
	private NetRequestHandler requestHelper;
	ProtocolData.Response_40010 userInfo;

	public static final String bookIdKey = "bookId";
	public static final String rewardKey = "reward";
	public static final String resTypeKey = "resType";
	public static final String ndActionUrlKey = "ndAction_url";
	public static final String rewardCallbackKey = "reward_callback";

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_DONE = 2;

	private static final long TIMEOUT_MS = 5000;
	/**
	 * needsLoginRetry asks onResume to run the load once a login succeeds. loginPending lets the
	 * resume that follows onCreate pass without finishing.
	 */
	private boolean needsLoginRetry;
	private boolean loginPending;

	private static final int DEFAULT_SELECTED = 2;
	private static final int ITEMS_PER_ROW = 2;
	/**
	 * Defaults to 2, the item marked selected when the grid is built.
	 */
	int selectedIndex = DEFAULT_SELECTED;
	private ArrayList<View> itemViews = new ArrayList<View>();
	Boolean rewardFlag;
	private String bookId;
	ActionDispatcher ndActionRunner;
	private int resType = -1;
	/**
	 * Static and fixed at six slots, so its contents are shared by every instance. A slot with no
	 * matching reward keeps whatever it held before, which is 0 on first use.
	 */
	private static int[] rewardCoins = new int[6];
	String defaultMessage;
	long startTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward);
		imageLoader = new DrawableLoader();
		initBackButton();

		// 验证登录信息
		if (!UserSession.isLoggedIn())
			UserSession.setCurrentUser(new SessionStore().getLoggedInSession());

		// If still not logged in after the stored session is tried, the login screen opens and
		// loading waits for onResume.
		if (UserSession.isLoggedIn()) {
			needsLoginRetry = false;
			readIntentExtras();
			loadData();
		} else {
			needsLoginRetry = true;
			loginPending = true;
			startActivity(new Intent(this, UserLoginActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// If already logged in at onCreate, needsLoginRetry is false and nothing runs here.
		// Otherwise the first resume only clears loginPending. A later resume either loads, once a
		// login has happened, or shows please_login and finishes.
		if (UserSession.isLoggedIn()) {
			if (needsLoginRetry) {
				readIntentExtras();
				loadData();
				needsLoginRetry = false;
			}
		} else if (loginPending) {
			// the first resume after onCreate, before the login screen has come back
			loginPending = false;
		} else {
			ToastUtil.show(R.string.please_login, Gravity.CENTER, Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCaches();
			imageLoader.clearPendingHolders();
			imageLoader = null;
		}
	}

	private void initBackButton() {
		mainView = findViewById(R.id.reward_main);
		View tv_back = mainView.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new HastenBackClickListener(this));
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(ndActionUrlKey);
		rewardFlag = intent.getBooleanExtra(rewardKey, true);
		// Rewrite the action id of the incoming url
		if (ndActionUrl != null) {
			// A url carrying actionid=40012 is rewritten to 40006. rewardUrl is then derived by
			// replacing 40006 with 40010, so a 40012 url also produces a rewardUrl.
			if (ndActionUrl.indexOf("actionid=40012") != -1) {
				ndActionUrl = ndActionUrl.replaceFirst("actionid=40012", "actionid=40006");
			}
		}
		if (ndActionUrl != null) {
			if (ndActionUrl.indexOf("actionid=40006") != -1)
				rewardUrl = ndActionUrl.replaceFirst("actionid=40006", "actionid=40010");
		}
		// Book id and resource type are read only when there is no action url; they feed the
		// NetWriter path in buildRewardUrl. resType stays -1 if the extra is missing.
		if (StringUtil.isEmpty(ndActionUrl)) {
			bookId = intent.getStringExtra(bookIdKey);
			resType = intent.getIntExtra(resTypeKey, -1);
		}
		defaultMessage = getString(R.string.reward_message_comment);
	}

	private void loadData() {
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING);
		}

		new RewardLoadThread(this).start();
	}

	Handler loadHandler = new RewardLoadHandler(this);

	Handler sendHandler = new RewardSendHandler(this);
	/**
	 * Must run on the main thread with userInfo set. R.array.rewardComment needs at least three
	 * entries, because entry 2 is used as a hint.
	 */
	final void populateView() {
		String[] reward_comment = getResources().getStringArray(R.array.rewardComment);
		View confirmBtn = mainView.findViewById(R.id.tv_send);
		confirmBtn.setOnClickListener(new RewardSendClickListener(this));

		View rechargeBtn = mainView.findViewById(R.id.btn_recharge);
		rechargeBtn.setOnClickListener(new RewardSubmitClickListener(this));
		EditText rewardCoin = (EditText) mainView.findViewById(R.id.editText_coin);
		rewardCoin.setOnFocusChangeListener(new RewardInputFocusListener(this, rewardCoin, reward_comment));

		EditText editText = (EditText) mainView.findViewById(R.id.editText_content);
		// The hint comes from userInfo.superMsg when present, which also replaces defaultMessage.
		// Otherwise it is defaultMessage when rewardFlag is false, and comment entry 2 when
		// rewardFlag is true.
		if (!TextUtils.isEmpty(userInfo.superMsg)) {
			defaultMessage = userInfo.superMsg;
			editText.setHint(defaultMessage);
		} else if (!rewardFlag) {
			editText.setHint(defaultMessage);
		} else {
			editText.setHint(reward_comment[2]);
		}
		editText.setOnFocusChangeListener(new RewardFocusListener(this, editText));
		editText.setOnTouchListener(new HastenScrollTouchListener(this));

		ImageView avatar = (ImageView) mainView.findViewById(R.id.img_user);
		ScreenSize defaultSize = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		imageLoader.loadDrawableAsync(null, userInfo.uImg, R.drawable.default_big_avatar,
				new HastenAvatarCallback(this, avatar, defaultSize));
		TextView tv_name = (TextView) mainView.findViewById(R.id.tv_userName);
		tv_name.setText(userInfo.nickName);
		TextView tv_balance = (TextView) mainView.findViewById(R.id.tv_balance);
		tv_balance.setText(Integer.toString(userInfo.coin));
		TextView tv_book = (TextView) mainView.findViewById(R.id.reward_to);
		tv_book.setText(userInfo.bookName);

		View content_panel = mainView.findViewById(R.id.panel_content);
		content_panel.setOnClickListener(new HastenPanelClickListener(this, editText, avatar));

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		boolean isHDpi = displayMetrics.densityDpi > 240;
		int itemHeight = AppHelper.dipToPxInt(-5.0F);
		for (int i = 0; i < userInfo.rewards.size(); i++)
			rewardCoins[i] = userInfo.rewards.get(i).reward;
		// rewardCoins always has six slots, so this is 2, every item keeps its bottom line and the
		// grid has three rows of two.
		int lineCount = rewardCoins.length / 2 - 1;

		LinearLayout rootView = (LinearLayout) mainView.findViewById(R.id.layout_coin_item);
		LinearLayout itemGroup = null;
		for (int i = 0; i < rewardCoins.length; i++) {
			int row = i % 2;
			int color = i / 2;

			if (row == 0) {
				itemGroup = new LinearLayout(this);
				rootView.addView(itemGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.meta_hasten_exchange_item, null);
			View itemline_r = itemView.findViewById(R.id.line_right);
			itemline_r.setVisibility(row <= 1 ? View.VISIBLE : View.GONE);
			View itemline_b = itemView.findViewById(R.id.line_bottom);
			itemline_b.setVisibility(color <= lineCount ? View.VISIBLE : View.GONE);
			View itemline_l = itemView.findViewById(R.id.line_left);
			itemline_l.setVisibility(row == 0 ? View.VISIBLE : View.GONE);
			View itemline_t = itemView.findViewById(R.id.line_top);
			itemline_t.setVisibility(color == 0 ? View.VISIBLE : View.GONE);
			if (isHDpi) {
				View selectorParent = itemView.findViewById(R.id.panel_selector);
				selectorParent.setPadding(
						selectorParent.getPaddingLeft(),
						selectorParent.getPaddingTop(),
						0,
						selectorParent.getPaddingBottom());
			}
			// The ticket badge shows only for slots backed by a reward with a positive ticket
			// count.
			if (i < userInfo.rewards.size() && userInfo.rewards.get(i).ticket > 0) {
				View giveTicket = itemView.findViewById(R.id.give_ticket);
				giveTicket.setVisibility(View.VISIBLE);
			}
			View selector = itemView.findViewById(R.id.selector);
			itemViews.add(selector);
			// Marks index 2 as selected to match the initial selectedIndex.
			if (i == DEFAULT_SELECTED) {
				selector.setSelected(true);
			}
			selector.setOnClickListener(new RewardCoinItemListener(this, i, reward_comment));
			itemView.setOnClickListener(new RewardCoinItemListener(this, i, reward_comment));
			TextView scaleView = (TextView) itemView.findViewById(R.id.scale);
			scaleView.setText(String.valueOf(rewardCoins[i]));
			scaleView.getViewTreeObserver().addOnGlobalLayoutListener(
					new HastenScaleLayoutListener(this, scaleView, isHDpi, itemHeight));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1f;
			itemGroup.addView(itemView, lp);
		}
		// The dispatcher is created and the window flags are adjusted only after the grid exists,
		// right before the panel is shown.
		initNdAction();
		clearWindowFlags();
		mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * The waiting state appears only after buildRewardUrl accepts the input, so a rejected amount
	 * shows just its toast.
	 */
	final void submitReward() {
		String url = buildRewardUrl();
		if (StringUtil.isEmpty(url)) {
			return;
		}
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING, true);
		}
		if (StringUtil.isEmpty(ndActionUrl)) {
			sendRequestAsync(url);
		} else {
			byte[] postData = buildContentBody();
			sendRewardRequest(url, postData);
		}
	}

	private void sendRewardRequest(String url, byte[] postData) {
		// A new handler is created for every send.
		requestHelper = new NetRequestHandler();
		requestHelper.requestBytesAsync(NetRequestHandler.RequestType.ACT, 7001, url,
				ProtocolData.Response_40006.class, null, null, new RewardSubmitCallback(this), postData);
	}

	private void sendRequestAsync(String url) {
		new RewardSubmitThread(this, url).start();
	}

	/**
	 * The amount comes from the selected slot, and a non-empty text box overrides it. For example,
	 * slot value 50 with "10" typed gives 10, which fails the minimum of 20 and shows
	 * reward_min_hint. Each rejection resets startTime to 0 and returns null.
	 */
	private String buildRewardUrl() {
		String url = null;
		int coinCount = (selectedIndex >= 0 && selectedIndex < rewardCoins.length) ? rewardCoins[selectedIndex] : 0;
		EditText textBox = (EditText) mainView.findViewById(R.id.editText_coin);
		String texCount = textBox.getText().toString();
		if (!TextUtils.isEmpty(texCount)) {
			try {
				coinCount = Integer.valueOf(texCount);
			} catch (Exception e) {
				Logger.e(e);
				Toast toast = Toast.makeText(this, R.string.reward_coin_not_enough, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				startTime = 0;
				return null;
			}
		}
		if (coinCount <= 0) {
			Toast toast = Toast.makeText(this, R.string.reward_coin_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			startTime = 0;
			return null;
		}
		if (coinCount < 20) {
			Toast toast = Toast.makeText(this, R.string.reward_min_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			startTime = 0;
			return null;
		}
		EditText editText = (EditText) mainView.findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		String msg;
		// Uses the typed content when it is not blank, or when there is no hint; otherwise the
		// hint text is sent as the message.
		if ((!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) || TextUtils.isEmpty(editText.getHint())) {
			msg = content;
		} else {
			msg = editText.getHint().toString();
		}
		if (StringUtil.isEmpty(ndActionUrl)) {
			NetWriter writer = new NetWriter();
			writer.append("resType", resType);
			writer.append("resCoin", coinCount);
			url = writer.url(30007);
		} else {
			// The message is URL-encoded on its own before the full url goes through
			// UrlCodec.encode.
			url = new StringBuffer(ndActionUrl).append("&RewardNum=").append(coinCount).append("&Msg=")
					.append(URLEncoder.encode(msg)).toString();
			url = UrlCodec.encode(url);
		}
		return url;
	}

	private byte[] buildContentBody() {
		CharSequence msg;
		EditText editText = (EditText) mainView.findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		// Chooses the message the same way as buildRewardUrl, so the posted content matches the
		// Msg parameter in the url.
		if ((!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) || TextUtils.isEmpty(editText.getHint())) {
			msg = content;
		} else {
			msg = editText.getHint().toString();
		}
		byte[] postData = null;
		try {
			postData = FormBodyEncoder.buildFormBody(new FormBodyEncoder.FormField("content", URLEncoder.encode(msg.toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if encoding threw; sendRewardRequest still sends it.
		return postData;
	}

	final void refreshSelection() {
		if (itemViews == null || itemViews.size() <= 0) {
			return;
		}
		for (int i = 0, size = itemViews.size(); i < size; i++) {
			View selector = itemViews.get(i);
			if (selector != null) {
				selector.findViewById(R.id.selector).setSelected(i == selectedIndex);
			}
		}
	}

	private void initNdAction() {
		ndActionRunner = ActionDispatcher.from(this);
	}

	private void clearWindowFlags() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Clears FLAG_FULLSCREEN only when it is set, then always clears FLAG_LAYOUT_NO_LIMITS, so
		// the window is laid out within the screen insets.
		boolean flag_pf = (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (flag_pf) {
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	Handler finishHandler = new HastenSendHandler(this);

	@Override
	protected boolean finishSpecify() {
		AppHelper.hideSoftInput(mainView);
		finishHandler.sendEmptyMessageDelayed(2, 200);
		return true;
	}
}
