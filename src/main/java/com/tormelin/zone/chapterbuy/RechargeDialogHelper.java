/*
 * Builds the dialog shown when chapters need paying for. A pay-guide result gives a scrolling
 * panel with guide text, a three-column grid of pay items and an optional note. Any other result
 * gives a message with a recharge button. Item icons load through the DrawableLoader into
 * GuideImageCallback. Each item click runs its action by type: browse, protocol request, ndaction,
 * sign-in or direct browse. Every path ends in onActionDone, directly or through SignTask or
 * SignResponseCallback. One instance is made on first use and shared.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.PayItem;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.style.StyleActivity;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class RechargeDialogHelper {
	private static RechargeDialogHelper instance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static RechargeDialogHelper getInstance() {
		if (instance == null) {
			instance = new RechargeDialogHelper();
		}
		return instance;
	}

	/**
	 * Always returns the builder, and a null result gives an empty one. A dialog is created only
	 * when isShow is true and shown only while the activity isn't finishing. With isShow false,
	 * the item listeners hold a null dialog, so onActionDone cannot dismiss it.
	 */
	public DialogBuilder.Builder createResultDialog(final Activity activity, final DrawableLoader drawer, ResultMessage result,
									  DialogInterface.OnClickListener cancelListener, final DoneCallback callback, boolean isShow) {
		DialogBuilder.Builder b = new DialogBuilder.Builder(activity);

		if (result == null)
			return b;

		DialogBuilder dialog = null;
		if (result.isPayGuide()) {
			b.setTitle(result.getGuideTitle());
			b.setNegativeButton(R.string.close, cancelListener);
			b.setCancelable(false);

			ScrollView scroll = new ScrollView(activity);
			scroll.setFadingEdgeLength(0);
			b.setView(scroll);
			// The dialog is created before the content is built, so each ItemClickListener can
			// hold it and dismiss it later.
			if (isShow) {
				dialog = b.create();
			}
			View contentView = buildContentView(activity, drawer, result, dialog, callback);
			scroll.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		} else {
			b.setTitle(R.string.hite_humoral);
			// A non-empty message is preferred. Otherwise the first entry of getMessages is used,
			// and with neither there is no message text.
			if (result != null && !TextUtils.isEmpty(result.getMessage())) {
				b.setMessage(result.getMessage());
			} else if (result != null && result.getMessages() != null && result.getMessages().size() > 0) {
				b.setMessage(result.getMessages().get(0));
			}
			b.setPositiveButton(R.string.usergrade_recharge,
					new RechargeConfirmListener(this, activity, null, callback));
			b.setNegativeButton(R.string.cancel, cancelListener);
			b.setCancelable(false);
			if (isShow) {
				dialog = b.create();
			}
		}

		if (activity != null && !activity.isFinishing()) {
			if (dialog != null) {
				dialog.show();
			}
		}

		return b;
	}

	private View buildContentView(final Activity activity, DrawableLoader drawer, ResultMessage result,
								  DialogBuilder dialog, DoneCallback callback) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		View.OnTouchListener listener = new TouchBlockListener(this);
		root.setOnTouchListener(listener);// 父布局消耗滑动事件

		fillContentLayout(activity, root, drawer, result, dialog, callback);

		if (dialog != null && dialog.isShowing()) {
			dialog.refreshLayout();
		}
		return root;
	}

	private void fillContentLayout(final Activity activity, LinearLayout root, DrawableLoader drawer,
								   ResultMessage result, DialogBuilder dialog, DoneCallback callback) {

		// Missing inputs leave the root panel empty rather than failing.
		if (activity == null || root == null) {
			return;
		}

		if (result == null) {
			return;
		}

		LinearLayout contentPanel = new LinearLayout(activity);
		contentPanel.setOrientation(LinearLayout.VERTICAL);
		contentPanel.setGravity(Gravity.CENTER_VERTICAL);
		int padding = AppHelper.dipToPxInt(6);
		contentPanel.setPadding(padding, padding, padding, padding);
		root.addView(contentPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView textMsg = new TextView(activity);
		textMsg.setTextColor(activity.getResources().getColor(R.color.uniform_black));
		textMsg.setTextSize(15);
		textMsg.setLineSpacing(AppHelper.dipToPixel(6), 1f);

		textMsg.setText(result.getGuideText());

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = lp.rightMargin = AppHelper.dipToPxInt(9);

		contentPanel.addView(textMsg, lp);

		LinearLayout itemsPanel = new LinearLayout(activity);
		itemsPanel.setOrientation(LinearLayout.VERTICAL);
		padding = AppHelper.dipToPxInt(10);
		itemsPanel.setPadding(padding, 0, padding, 0);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		lp.topMargin = AppHelper.dipToPxInt(10);

		contentPanel.addView(itemsPanel, lp);

		// 填充充值项目
		ArrayList<PayItem> items = result.getPayItems();
		if (items != null && !items.isEmpty()) {
			int totalSize = items.size();
			// Number of rows is ceil(count / 3). For example, 7 items give 3 rows, and the last
			// row has one real item and two placeholders.
			int lines = totalSize % 3 == 0 ? totalSize / 3 : (totalSize / 3 + 1);

			LayoutParams wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The weight-1 spacers between the three columns share the leftover width evenly, so
			// the items spread across the row.
			LayoutParams spLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			spLp.weight = 1;
			for (int line = 0; line < lines; line++) {
				LinearLayout l = new LinearLayout(activity);
				l.setOrientation(LinearLayout.HORIZONTAL);
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.TOP;
				lp.topMargin = (line == 0) ? 0 : AppHelper.dipToPxInt(15);

				itemsPanel.addView(l, lp);
				for (int column = 0; column < 3; column++) {
					int pos = line * 3 + column;
					View v = null;
					if (pos < totalSize) {
						PayItem pi = items.get(pos);

						if (pi != null) {
							v = buildPayItemView(activity, pi, drawer);
							// The tag holds the PayItem. The listener gets its action type and
							// action string.
							v.setTag(pi);
							v.setOnClickListener(new ItemClickListener(activity, dialog, pi.getActionType(), pi.getAction(), callback));
						}
					}

					// A null item or a slot past the end gets an invisible placeholder. INVISIBLE
					// keeps its space, so the columns stay aligned.
					if (v == null) {
						v = buildPayItemView(activity, null, drawer);
						v.setVisibility(View.INVISIBLE);
					}

					l.addView(v, wrapLp);

					if (column != 2)// 在中间添加修饰用布局
						l.addView(new LinearLayout(activity), spLp);
				}
			}
		}

		final String note = result.getGuideNote();
		if (!TextUtils.isEmpty(note)) {
			TextView msgView = new TextView(activity);
			msgView.setGravity(Gravity.CENTER_VERTICAL);
			msgView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.chapter_caption), null, null,
					null);
			msgView.setCompoundDrawablePadding(AppHelper.dipToPxInt(3));
			msgView.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
			msgView.setTextSize(11f);
			msgView.setText(note);

			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lp.topMargin = AppHelper.dipToPxInt(9);
			lp.leftMargin = AppHelper.dipToPxInt(10);

			contentPanel.addView(msgView, lp);
		}
	}

	private View buildPayItemView(Activity activity, PayItem pi, DrawableLoader drawer) {
		LinearLayout l = new LinearLayout(activity);
		l.setGravity(Gravity.CENTER);
		l.setOrientation(LinearLayout.VERTICAL);
		LayoutParams wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		FrameLayout iconLayout = new FrameLayout(activity);
		// The foreground selector draws the pressed state over the icon.
		iconLayout.setForeground(activity.getResources().getDrawable(R.drawable.btn_recharge_guide_selector));
		l.addView(iconLayout, wrapLp);

		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		int size = AppHelper.dipToPxInt(62);
		frameLp.gravity = Gravity.CENTER;
		frameLp.width = size;
		frameLp.height = size;

		ImageView iconView = new ImageView(activity);
		// The default background stays until GuideImageCallback replaces it with the loaded icon.
		iconView.setImageResource(R.drawable.recharge_default_bg);
		if (pi != null) {
			String iconUrl = pi.getIconUrl();
			loadItemImage(drawer, iconView, iconUrl);
		}
		iconView.setScaleType(ScaleType.FIT_XY);
		iconLayout.addView(iconView, frameLp);
		// The last-used marker sits in the top-right corner over the icon.
		if (pi != null && pi.isLastUsed()) {
			ImageView markView = new ImageView(activity);
			markView.setImageDrawable(activity.getResources().getDrawable(R.drawable.recharge_last));
			frameLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			frameLp.gravity = Gravity.RIGHT | Gravity.TOP;
			iconLayout.addView(markView, frameLp);
		}

		TextView titleView = new TextView(activity);
		// A fixed 70dp single-line width, with an ellipsis, keeps long titles from widening a
		// column.
		titleView.setWidth(AppHelper.dipToPxInt(70));
		titleView.setGravity(Gravity.CENTER);
		if (pi != null)
			titleView.setText(pi.getTitle());
		titleView.setTextColor(activity.getResources().getColor(R.color.uniform_black));
		titleView.setTextSize(13);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSingleLine(true);
		wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapLp.gravity = Gravity.CENTER_HORIZONTAL;
		wrapLp.topMargin = AppHelper.dipToPxInt(5);
		l.addView(titleView, wrapLp);
		return l;
	}

	private void loadItemImage(DrawableLoader drawer, ImageView imageView, String url) {
		// Without a loader the placeholder image stays. Each request uses position 0 with its own
		// callback bound to the target view.
		if (drawer != null) {
			GuideImageCallback callback = new GuideImageCallback(this, imageView);
			drawer.loadDrawableAtPosition(0, null, url, 0, callback);
		}
	}

	/**
	 * The fields are package-visible because SignTask and SignResponseCallback read activity,
	 * dialog and callback, and SignTask writes signData.
	 */
	class ItemClickListener implements View.OnClickListener {
		Activity activity;
		DialogBuilder dialog;
		DoneCallback callback;
		ProtocolData.BaseResponse signData;

		public ItemClickListener(Activity activity, DialogBuilder dialog, int actionType, String ndAction,
								 DoneCallback callback) {
			this.activity = activity;
			this.dialog = dialog;
			this.actionType = actionType;
			this.ndAction = ndAction;
			this.callback = callback;
		}

		private int actionType;
		private String ndAction;

		RechargeDialogHelper getOwner() {
			// Lets the helper classes outside this file reach the enclosing helper to call
			// onActionDone and refreshPage.
			return RechargeDialogHelper.this;
		}

		@Override
		public void onClick(View v) {
			// An unknown action type does nothing, and the dialog stays open.
			switch (actionType) {
				case ACTION_BROWSE:
					showWaiting3(activity);
					Intent intent1 = new Intent(activity, ShowInfoBrowserActivity.class);
					String url = UrlCodec.decodeParam(ndAction);
					intent1.putExtra("code_visit_url", url);
					activity.startActivity(intent1);
					onActionDone(activity, dialog, callback);
					break;
				// This path does not call onActionDone here. SignResponseCallback does it when the
				// 7001 request succeeds or fails.
				case ACTION_PROTOCOL_REQUEST:
					showWaiting3(activity);
					String preUrl = UrlCodec.decodeParam(ndAction);
					NetRequestHandler nrh = new NetRequestHandler();
					SignResponseCallback callbackHandler = new SignResponseCallback(this);
					nrh.requestAsync(NetRequestHandler.RequestType.ACT, 7001, preUrl, ProtocolData.Response_7001.class, null, null,
							callbackHandler, true);
					break;
				case ACTION_NDACTION:
					showWaiting3(activity);
					ActionDispatcher.from(activity).dispatch(null, ndAction, null, null, true);
					onActionDone(activity, dialog, callback);
					break;
				case ACTION_SIGN_IN:
					// The click runs only when AppHelper.checkState passes for this view's hash
					// code with 1000. SignTask then closes the flow when it finishes.
					if (AppHelper.checkState(v.hashCode(), 1000)) {
						showWaiting3(activity);
						EventTracker.trackEventWithLabel(activity, "50001", "本地签到1（个人中心）");
						new SignTask(this).execute();
					}
					break;
				case ACTION_BROWSE_DIRECT:
					showWaiting3(activity);
					ActionDispatcher.from(activity);
					Intent intent2 = new Intent(activity, ShowInfoBrowserActivity.class);
					// Unlike ACTION_BROWSE, the action string is used as the URL without decoding.
					intent2.putExtra("code_visit_url", ndAction);
					activity.startActivity(intent2);
					onActionDone(activity, dialog, callback);
					break;
			}
		}
	}

	private void showWaiting3(Activity activity) {
		// Only a BaseActivity can show the waiting indicator, and other activities are skipped.
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(0);
		}
	}

	public interface DoneCallback {
		void onDone();
	}

	/**
	 * Order: dismiss a showing dialog, hide the waiting indicator, run the DoneCallback, then
	 * finish the activity if it is the chapter-buy TROChapterActivity.
	 */
	void onActionDone(Activity activity, DialogBuilder dialog, DoneCallback callback) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
		if (callback != null)
			callback.onDone();
		if (activity != null && activity instanceof TROChapterActivity) {// 关闭购买画面
			activity.finish();
		}
	}

	/**
	 * from selects an activity tracked by ActivityStack. Only StyleActivity and SidebarActivity
	 * have a reload path; other activities are left alone.
	 */
	void refreshPage(int from) {
		// SignTask calls this with 1 after a sign-in that returned an error message.
		ActivityStack am = ActivityStack.getInstance();
		final BaseActivity activity = am.getActivity(from);
		if (activity != null) {
			if (activity instanceof StyleActivity) {
				((StyleActivity) activity).onPendingChanged(false, true);
			} else if (activity instanceof SidebarActivity) {
				((SidebarActivity) activity).onPendingChanged(false, true);
			}
		}
	}

	/**
	 * These values are matched against PayItem.getActionType() in ItemClickListener.onClick.
	 */
	private static final int ACTION_BROWSE = 0;
	private static final int ACTION_PROTOCOL_REQUEST = 1;
	private static final int ACTION_NDACTION = 2;
	private static final int ACTION_SIGN_IN = 3;
	private static final int ACTION_BROWSE_DIRECT = 4;

}
