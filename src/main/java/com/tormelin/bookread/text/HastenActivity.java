/*
 * Shows an urge screen for one book and sends the user's urge choice. onCreate reads the action
 * url, book id and resource type from the Intent, shows a waiting state and starts
 * HastenLoadThread. populateView expects urgeInfo to be set already; it fills the user header and
 * builds a two-column grid of urge options parsed from urgeInfo.urgeType, with one
 * HastenCoinItemListener per index. selectedIndex is the state shared by the grid listeners,
 * refreshSelection and submitHasten. submitHasten checks the typed ticket count against the
 * selected option and posts a 7001 request to the encoded action url.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class HastenActivity extends BaseActivity {
	View mainView;
	private DrawableLoader imageLoader;
	/**
	 * Parallel arrays filled by populateView, one slot per urge option. Slot i in each array
	 * refers to the same option, and selectedIndex indexes all three.
	 */
	private String[] urgeTypeIds;
	private String[] urgeCoins;
	String[] urgeTicketCounts;
	private NetRequestHandler requestHelper;
	String ndActionUrl;
	String bookId;
	String resType;
	RequestUrgeInfoNdData urgeInfo;
	private static final int MODE_DEFAULT = 0;
	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_DONE = 2;

	public static final String ndActionUrlKey = "ndAction_url";
	public static final String hastenCallbackKey = "hasten_callback";
	public static final String bookIdKey = "bookId";
	public static final String resTypeKey = "resType";

	private static final long TIMEOUT_MS = 5000;

	private static final int DEFAULT_SELECTED = 2;
	/**
	 * Index of the chosen option in the parallel arrays and in itemViews. It starts at 0, which
	 * matches the item marked selected when the grid is built.
	 */
	int selectedIndex = 0;
	/**
	 * Selector views in option order, so position i here corresponds to selectedIndex i in
	 * refreshSelection.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hasten);
		requestHelper = new NetRequestHandler();
		imageLoader = new DrawableLoader();
		// Extras are read before loadData so the url, book id and type are in place for the load
		// that follows.
		readIntentExtras();

		initBackButton();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released and nulled here, so any later use must check it for null.
		if (requestHelper != null) {
			requestHelper.release();
			requestHelper = null;
		}
		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCaches();
			imageLoader.clearPendingHolders();
			imageLoader = null;
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(ndActionUrlKey);
		bookId = intent.getStringExtra(bookIdKey);
		resType = intent.getStringExtra(resTypeKey);
	}

	private void initBackButton() {
		View tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new HastenBackClickListener(this));
	}

	private void loadData() {
		// The waiting state is shown only if none is up, so repeated calls do not stack a second
		// one.
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING);
		}

		new HastenLoadThread(this).start();
	}

	long startTime = 0;

	Handler loadHandler = new HastenHandler(this);

	Handler sendHandler = new HastenSendHandler(this);

	Handler uiHandler = new HastenUiHandler(this);
	/**
	 * Touches views, so it must run on the main thread after urgeInfo has been set.
	 */
	final void populateView() {
		mainView = findViewById(R.id.hasten_main);
		View confirmBtn = mainView.findViewById(R.id.tv_send);
		confirmBtn.setOnClickListener(new RewardConfirmClickListener(this));

		View rechargeBtn = mainView.findViewById(R.id.btn_recharge);
		rechargeBtn.setOnClickListener(new HastenRechargeClickListener(this));

		ImageView avatar = (ImageView) mainView.findViewById(R.id.img_user);
		ScreenSize defaultSize = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		// The avatar loads asynchronously with default_big_avatar as the fallback; the size of
		// default_avatar is handed to the callback.
		imageLoader.loadDrawableAsync(null, urgeInfo.userImgSrc, R.drawable.default_big_avatar,
				new HastenAvatarCallback(this, avatar, defaultSize));
		TextView tv_name = (TextView) mainView.findViewById(R.id.tv_userName);
		tv_name.setText(urgeInfo.userName);
		TextView tv_balance = (TextView) mainView.findViewById(R.id.tv_balance);
		tv_balance.setText(getString(R.string.over_hasten_ticket, urgeInfo.ticketCount));
		EditText editText = (EditText) mainView.findViewById(R.id.hasten_ticket);
		editText.setOnFocusChangeListener(new HastenTicketFocusListener(this));
		editText.setOnTouchListener(new HastenScrollTouchListener(this));

		View content_panel = mainView.findViewById(R.id.panel_content);
		content_panel.setOnClickListener(new HastenPanelClickListener(this, editText, avatar));

		// When urgeType is null no grid is built and the three arrays stay unset. submitHasten
		// indexes them, so it relies on this branch having run.
		if (urgeInfo.urgeType != null) {
			// Entries are separated by '|', each entry is "type,coin,ticketCount"
			String[] item_array = urgeInfo.urgeType.split("\\|");
			int len = item_array.length;
			urgeTypeIds = new String[len];
			urgeCoins = new String[len];
			urgeTicketCounts = new String[len];
			for (int i = 0; i < len; i++) {
				// Each entry needs at least three comma-separated fields. For example "1,10,5"
				// gives type id "1", coin "10" and ticket count "5".
				String[] chunk = item_array[i].split(",");
				urgeTypeIds[i] = chunk[0];
				urgeCoins[i] = chunk[1];
				urgeTicketCounts[i] = chunk[2];
			}
			// Prefills the box with the ticket count of option 0, the initial selection.
			editText.setText(urgeTicketCounts[selectedIndex]);
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// True above 240 dpi (DisplayMetrics.DENSITY_HIGH); on such screens the selector's
			// right padding is removed below.
			boolean isHDpi = displayMetrics.densityDpi > 240;
			int itemHeight = AppHelper.dipToPxInt(-5.0F);
			LinearLayout rootView = (LinearLayout) mainView.findViewById(R.id.layout_coin_item);
			LinearLayout itemGroup = null;
			// Highest pair index that gets a bottom line. With 5 options it is 5/2-1 = 1, so pairs
			// 0 and 1 keep it and the lone fifth item (pair 2) does not. With 6 options it is 2
			// and every item keeps it.
			int lineCount = len / 2 - 1;
			for (int i = 0; i < len; i++) {
				// row holds i % 2, the column within a pair; color holds i / 2, the index of the
				// pair.
				int row = i % 2;
				int color = i / 2;

				// A new horizontal group starts at every even index, so indices 0,1 share the
				// first group and 2,3 the second. With an odd count the last group holds a single
				// item that takes the full width through its weight.
				if (row == 0) {
					itemGroup = new LinearLayout(this);
					rootView.addView(itemGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.meta_hasten_item_1, null);
				View itemline_r = itemView.findViewById(R.id.line_right);
				// row is always 0 or 1, so this line is visible on every item.
				itemline_r.setVisibility(row <= 1 ? View.VISIBLE : View.GONE);
				View itemline_b = itemView.findViewById(R.id.line_bottom);
				itemline_b.setVisibility(color <= lineCount ? View.VISIBLE : View.GONE);
				View itemline_l = itemView.findViewById(R.id.line_left);
				// Only the left column draws a left edge and only the first pair draws a top edge,
				// so shared borders are not drawn twice.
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
				View selector = itemView.findViewById(R.id.selector);
				itemViews.add(selector);
				if (i == 0) {
					selector.setSelected(true);
				}
				// Both the selector and its whole item carry a listener for index i, so a tap on
				// either picks the same option.
				selector.setOnClickListener(new HastenCoinItemListener(this, editText, i));
				itemView.setOnClickListener(new HastenCoinItemListener(this, editText, i));
				TextView scaleView = (TextView) itemView.findViewById(R.id.scale);
				scaleView.setText(getString(R.string.hasten_urge_type, urgeTypeIds[i]));
				scaleView.getViewTreeObserver().addOnGlobalLayoutListener(
						new HastenScaleLayoutListener(this, scaleView, isHDpi, itemHeight));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				lp.weight = 1f;
				itemGroup.addView(itemView, lp);
			}
		}
		TextView wikiView = (TextView) mainView.findViewById(R.id.ticket_desc);
		wikiView.setText(urgeInfo.ticketDesc);
		mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * Works on the option at selectedIndex. For example, if the user types 3 while that option
	 * requires "5", send_hasten_hint is shown, the waiting state is hidden and nothing is sent.
	 */
	final void submitHasten() {
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING, true);
		}
		String urgeTicket = urgeTicketCounts[selectedIndex];
		String urgeCoin = urgeCoins[selectedIndex];
		String urgeType = urgeTypeIds[selectedIndex];
		EditText text_box = (EditText) mainView.findViewById(R.id.hasten_ticket);
		CharSequence ticket = text_box.getText().toString();
		// An empty or whitespace-only box counts as "0", so it fails the check against any
		// positive required count.
		if ((!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(ticket.toString().trim()))) {
		} else {
			ticket = "0";
		}
		int tickets = Integer.parseInt(ticket.toString());
		int urgeTickets = Integer.parseInt(urgeTicket);
		if (tickets < urgeTickets) {
			TextView view_hint = (TextView) mainView.findViewById(R.id.send_hint);
			view_hint.setText(getString(R.string.send_hasten_hint, urgeType, urgeTicket));
			view_hint.setVisibility(View.VISIBLE);

			hideWaiting();
			return;
		}
		// If encoding throws, postData stays null and the request is still sent with it.
		byte[] postData = null;
		try {
			postData = FormBodyEncoder.buildFormBody(
					new FormBodyEncoder.FormField("ticketCount", ticket.toString()),
					new FormBodyEncoder.FormField("urgeType", urgeCoin));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encodedUrl = UrlCodec.encode(ndActionUrl);
		requestHelper.requestBytesAsync(NetRequestHandler.RequestType.ACT, 7001,
				encodedUrl, ProtocolData.Response_7001.class, null, null, new HastenSubmitCallback(this),
				postData);
	}

	/**
	 * Marks only the item at selectedIndex as selected, then hides any earlier send hint, since
	 * that hint referred to the previous choice.
	 */
	final void refreshSelection() {
		if (itemViews != null && itemViews.size() > 0) {
			for (int i = 0, size = itemViews.size(); i < size; i++) {
				View selector = itemViews.get(i);
				if (selector != null) {
					// The stored views already have the id selector, and View.findViewById returns
					// the view itself when its own id matches.
					selector.findViewById(R.id.selector).setSelected(i == selectedIndex);
				}
			}
		}
		if (mainView == null) {
			return;
		}
		TextView view_hint = (TextView) mainView.findViewById(R.id.send_hint);
		view_hint.setText(null);
		view_hint.setVisibility(View.GONE);
	}
}
