/*
 * Shows the current user's message conversations as a list panel inside a host activity, backed by
 * a local message database. getChatListAndShow loads the list on a background thread when the
 * panel is created and on every remuse, fills the adapter, switches between list and empty view,
 * then sends a network request whose user list is written back into the database. Tapping a row
 * marks it read and opens SmsDetailActivity for a result; the returned last-sent entry is moved to
 * the top. A long press or the clear menu item deletes one or all conversations through
 * delMessage. The list, adapter, dbHelper and holder fields are shared by the async task, the
 * listeners and the delete path.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.adapter.MessageAdapter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.List;

public class MessageMetaDetail extends MetaDetail {
	/**
	 * These string values match the extra names written as literals in onItemClickListener
	 * (user_id, nickname, avatar) and in finish (need_notify).
	 */
	public static final String KEY_CODE_EXPIMG = "expImg";
	public static final String KEY_CODE_SEX = "sex";
	public static final String KEY_CODE_MSG_JUMP = "msg_jump";
	public static final String KEY_CODE_VIPLV = "viplv";
	public static final String KEY_CODE_EXPLV = "explv";
	public static final String KEY_CODE_NICKNAME = "nickname";
	public static final String KEY_CODE_NEED_NOTIFY = "need_notify";
	public static final String KEY_CODE_ACCOUNT = "account";
	public static final String KEY_CODE_AVATAR_URL = "avatar";
	public static final String KEY_CODE_BOOK_PAIR = "book_pair";
	public static final String KEY_CODE_USER_ID = "user_id";
	public static final String KEY_CODE_MORE_LINK = "more_link";

	/**
	 * Request code passed to startActivityForResult for the detail screen and matched in
	 * activityResult.
	 */
	public static final int KEY_CODE_DETAIL = 15905;

	/**
	 * Item id that optionsItemSelected maps to deleting every conversation.
	 */
	private static final int MENU_CLEAR = 1000;

	private View panelMetaDetail;
	private RefreshGroup refreshGroup;
	private ListView listView;
	MessageAdapter adapter;
	/**
	 * Holder of the last long-pressed row, kept in a field so the dialog's click listener can read
	 * it after onItemLongClick has returned.
	 */
	MessageAdapter.MessageViewHolder holder;
	MessageMetaDBHelper dbHelper;
	/**
	 * Conversations currently shown: replaced by the background load, reordered in activityResult
	 * and edited by delMessage.
	 */
	List<MessageMetaData.Entry> list;
	private BaseNdData.Pagination pageInfo;

	/**
	 * A long press on a row opens a menu dialog whose first item deletes that row's conversation
	 * and whose second item deletes all of them.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = view.getTag();
			// The field is updated only when the tag is a view holder; otherwise the previously
			// stored holder stays in place.
			if (tag != null && tag instanceof MessageAdapter.MessageViewHolder) {
				holder = (MessageAdapter.MessageViewHolder) tag;
			}
			if (holder != null && holder.entry != null) {
				DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
				builder.setTitle(R.string.button_menu);
				builder.setItems(R.array.sms_detail_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The holder is checked again because it is a field read only when the
						// dialog item is chosen.
						if (holder != null && holder.entry != null) {
							// 0: delete the selected conversation, 1: delete all
							if (which == 0) {
								delMessage(holder.entry, 0);
							} else if (which == 1) {
								delMessage(null, 1);
							}
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
				// Returning true consumes the long press, so the same gesture does not also
				// trigger onItemClickListener.
				return true;
			}
			return false;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tap proceeds only when AppHelper.checkState, keyed on this row view's hash code,
			// returns true; otherwise nothing happens.
			if (AppHelper.checkState(view.hashCode(), 1000)) {
				final MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) view.getTag();
				// The row is marked read in the database and its unread badge hidden, and noRead
				// is set to -1 before the entry is serialized into the intent, so the detail
				// screen receives it in the read state.
				dbHelper.setReadState(holder.entry.uid);
				holder.num.setVisibility(View.GONE);
				Intent intent = new Intent(activity, SmsDetailActivity.class);
				holder.entry.noRead = -1;
				intent.putExtra("message_user", holder.entry);
				// The current user's id, nickname and head image go along as extras;
				// getCurrentUser is called once for each.
				String userId = "" + UserSession.getCurrentUser().getUid();
				String nickName = UserSession.getCurrentUser().getNickName();
				String avater = UserSession.getCurrentUser().getUserHeadImg();
				intent.putExtra("user_id", userId);
				intent.putExtra("nickname", nickName);
				intent.putExtra("avatar", avater);
				activity.startActivityForResult(intent, KEY_CODE_DETAIL);
			}
		}
	};
	private boolean isBackNeedNotify;

	@Override
	public Meta getMeta() {
		return Meta.message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	@Override
	public void remuse() {
		getChatListAndShow();
		super.remuse();
	}

	private void getChatListAndShow() {
		// The database read runs off the main thread; onPostExecute runs on the main thread, where
		// the adapter and views may be touched.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (dbHelper == null)
					dbHelper = BookDatabase.getMessageHelper();
				list = dbHelper.getMainList();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// When the load yields null, the adapter and empty view keep their previous state,
				// but the network request below is still sent.
				if (list != null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					showEmptyView();
				}
				// 加载小黑屋列表
				String url = new NetWriter().url(41004);
				NetRequestHandler netRequestHandler = new NetRequestHandler();
				// The response's user list is written into the database through resetAllBlank; the
				// adapter is not refreshed here, so the change shows on the next reload.
				netRequestHandler.requestAsync(NetRequestHandler.RequestType.ACT, 7001, url, ProtocolData.GetBanUserListResponse.class, null, null, new LoadCallback<ProtocolData.GetBanUserListResponse>() {
					@Override
					public void onPulled(int which, ProtocolData.GetBanUserListResponse data, NetRequestHandler.RequestOptions params) {
						if (data != null) {
							if (data.resultState == ProtocolData.RESULT_SUCCSSED) {
								if (dbHelper == null)
									dbHelper = BookDatabase.getMessageHelper();
								dbHelper.resetAllBlank(data.userList);
							} else {
								Log.e("Changdu", "pullNdData 41004 error:" + data.resultState);
							}
						}
					}

					@Override
					public void onError(int which, int errorCode, NetRequestHandler.RequestOptions params) {
						Log.e("TextViewActivity", "pullNdData 41004 errorCode:" + errorCode);
					}
				}, true);
			}
		}.execute();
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
	public void destroy() {
		super.destroy();
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.release();
			mMetaDetailPullover.cancelAll();
		}
		if (mDrawablePullover != null) {
			mDrawablePullover.clearPendingHolders();
			mDrawablePullover.clearCaches();
			mDrawablePullover.cancelRequests();
			mDrawablePullover = null;
		}
		Smileyhelper.getInstance().recycleBitmaps();
	}

	@Override
	public boolean activityResult(int requestCode, int resultCode, Intent data) {

		boolean isPatrolled = false;

		if (requestCode == KEY_CODE_DETAIL) {
			isPatrolled = true;
			if (resultCode == Activity.RESULT_OK) {
				// Example: list [A, B, C] with lastSendEntry matching B's uid becomes [B', A, C];
				// with no match the entry is simply prepended and the list grows by one. Breaking
				// right after the remove avoids a ConcurrentModificationException from the
				// for-each iterator.
				MessageMetaData.Entry lastSendEntry = (MessageMetaData.Entry) data.getSerializableExtra("lastSendEntry");
				// 将最后回复的那条消息进行置顶显示
				if (lastSendEntry != null && list != null) {
					for (MessageMetaData.Entry entry : list) {
						if (entry.uid.equals(lastSendEntry.uid)) {
							list.remove(entry);
							break;
						}
					}
					list.add(0, lastSendEntry);
				}
			}
			// The adapter is notified even when the result is not RESULT_OK, because the row may
			// already have been marked read before the detail screen opened.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		// A matched request code is reported as handled; any other code goes to the base, which
		// returns false.
		return isPatrolled || super.activityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		if (activity != null) {
			Intent intent = new Intent();
			intent.putExtra("meta", getMeta());
			intent.putExtra("need_notify", isBackNeedNotify);
			activity.setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		return super.prepareOptionsMenu(menu);
	}

	@Override
	public boolean optionsItemSelected(MenuItem item) {
		boolean isHandle = false;

		switch (item.getItemId()) {
		case MENU_CLEAR:
			isHandle = true;
			delMessage(null, 1);
			break;
		}

		return isHandle || super.optionsItemSelected(item);
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initData() {
		// The image loader is shared with the adapter; dbHelper is keyed by the user id as a
		// string, which is "0" when no user is logged in.
		mDrawablePullover = new DrawableLoader();
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		adapter = new MessageAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		dbHelper = new MessageMetaDBHelper("" + getUid());
		holder = null;
		isBackNeedNotify = false;
	}

	private void initView() {

		// The error view of refreshGroup stays hidden until showEmptyView decides whether the list
		// is empty.
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
		refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(0);
		refreshGroup.hideErrorView();
		View textHintTitle = panelMetaDetail.findViewById(R.id.tv_title);
		textHintTitle.setVisibility(View.GONE);
		listView = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		listView.setFastScrollEnabled(true);
		// Transparent selector and divider, zero divider height, no fading edge and a cache color
		// hint of 0 leave the row layouts to draw all visuals.
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);

		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		listView.setFooterDividersEnabled(true);

		// The cast requires the list's parent in this layout to be a FrameLayout; the list is
		// pinned to the top with no margin.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) listView.getLayoutParams();

		flp.gravity = Gravity.TOP;

		flp.topMargin = 0;

		listView.setLayoutParams(flp);

		listView.setAdapter(adapter);

		if (dbHelper == null)
			dbHelper = BookDatabase.getMessageHelper();
		getChatListAndShow();
	}

	/**
	 * A null or empty list hides the ListView and shows the "no messages" text in refreshGroup's
	 * error view; otherwise the list is shown and the error view hidden.
	 */
	final void showEmptyView() {
		if (list == null || list.isEmpty()) {
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (refreshGroup != null) {
				refreshGroup.setErrorMessage(activity.getString(R.string.meta_message_none));
				refreshGroup.showErrorView();
			}
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
				if (refreshGroup != null) {
					refreshGroup.hideErrorView();
				}
			}
		}
	}

	/**
	 * Action 1 clears every conversation in the database and reloads the list from it; any other
	 * action deletes the given entry's uid and removes that entry from the in-memory list by
	 * equals. Both paths then push the list to the adapter and update the empty view on the
	 * calling thread.
	 */
	public void delMessage(MessageMetaData.Entry entry, int action) {

		// action 1 deletes all messages, otherwise only the given entry
		if (action == 1) {
			dbHelper.deleteMsg(null);
			list = dbHelper.getMainList();
		} else {
			if (entry != null) {
				dbHelper.deleteMsg(entry.uid);
			}
			if (list != null && list.contains(entry)) {
				list.remove(entry);
			}
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		showEmptyView();
	}

}
