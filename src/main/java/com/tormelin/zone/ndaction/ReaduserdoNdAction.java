/*
 * Turns a "readuserdo" page action into a user operation on a book, chosen by the numeric
 * readuserdo_type parameter. execute checks the type and, except for the chapter, batch, gift,
 * search-filter and content types, requires a logged-in user. It then either sends a 7001 request
 * through NetRequestHandler, opens a chapter reader, or starts a form activity for a result and
 * registers a callback in CallbackRegistry that wraps this action. Results come back through those
 * callbacks, which can use updateAutoBuyStatus, showContentDialog and startLogin.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.GivePresentActivity;
import com.tormelin.bookread.text.HastenActivity;
import com.tormelin.bookread.text.ReWardActivity;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.StringUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ResTypeParser;
import com.tormelin.zone.chapterbuy.ChapterBuyCache;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.search.SearchFilterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.fenlevel.pandreader.R;

public class ReaduserdoNdAction extends NdAction {
	/**
	 * Request code used only for CommentActivity.
	 */
	public static final int COMMENT_REQUEST_CODE = 666;

	/**
	 * Request code shared by the reply, reward, hasten and ticket activities, so a result handler
	 * cannot tell them apart by code alone.
	 */
	public static final int REWARD_REQUEST_CODE = 555;

	public static final int PRESENT_REQUEST_CODE = 777;

	/**
	 * Intent extra key under which each launched form activity receives the action's
	 * readuserdo_url.
	 */
	public static final String URL_KEY = "ndAction_url";

	public static final int RESERVED_REQUEST_CODE = 444;

	ReadUserDoCallback callback;

	@Override
	public int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		// super.execute runs first, so getActivity below returns the activity it sets up.
		super.execute(webView, ndAction, actionHandler);

		Activity activity = getActivity();

		String type = ndAction.getParameter("readuserdo_type");
		// Converted before the emptiness and number checks below, so rtype must not be relied on
		// until they pass.
		NdDataConst.FrameUserDoType rtype = NdDataConst.FrameUserDoType.toFrameUserDoType(type);

		// An empty or missing type returns -1. A type that does not parse as an integer, such as
		// "abc", also returns -1. Any numeric type returns 0 even when the login check fails and
		// nothing runs.
		if (!TextUtils.isEmpty(type)) {
			try {
				Integer.valueOf(type);
			} catch (Exception e) {
				Logger.debug(e);
				return -1;
			}

			boolean needLogin = false;
			if (rtype == NdDataConst.FrameUserDoType.CHAPTER
					|| rtype == NdDataConst.FrameUserDoType.BATCH
					|| rtype == NdDataConst.FrameUserDoType.SEND_GIFT
					|| rtype == NdDataConst.FrameUserDoType.SEARCH_FILTER
					|| rtype == NdDataConst.FrameUserDoType.GET_CM_CONTENT) {
				needLogin = false;
			} else {
				needLogin = true;
			}

			// checkLogin is reached only when login is needed, because of short-circuit
			// evaluation.
			if (!needLogin || ActionDispatcher.checkLogin(activity)) {
				String maction = ndAction
						.getParameter("readuserdo_url");
				String stateType = ndAction
						.getParameter("state_type");

				switch (rtype) {
				case COMMEND:// 推荐
				case SNOOTY:// 鄙视
				case EGG:// 丢鸡蛋
				case FLOWER:// 送花
				case OUTER_UP:
					// The device IMEI is appended as an extra query parameter, so maction is
					// expected to already carry a query string.
					sendActionRequest(rtype, maction + "&imei="
							+ com.tormelin.helper.DeviceInfo.getImei());
					break;
				case FAVORITE:// 加入收藏
					sendActionRequest(rtype, maction + "&stateType="
							+ stateType);
					break;
				case FEEDBACK:// 提交反馈
					// The feedback text is read from the parameter named "conent" and is sent as a
					// form body, not in the URL.
					sendContentRequest(maction,
							ndAction.getParameter("conent"));
					break;
				case CHAPTER:
				case GET_CM_CONTENT:
					// GET_CM_CONTENT opens the same plain chapter reader as CHAPTER.
					this.openChapter(ndAction, false);
					break;
				case BATCH:// 整本购买
					this.openChapter(ndAction, true);
					break;
				case REVERT_COMMENT:// 回复书评
				case REVERT_REVERT:
				case OUTER_COMMENT:

					Intent reply_comment_intent = new Intent(activity,ReplyCommentActivity.class);
					reply_comment_intent.putExtra(this.URL_KEY, ndAction.getParameter("readuserdo_url"));
					reply_comment_intent.putExtra("ndAction_username", ndAction.getParameter("nick_name"));
					// The callback is registered after the activity starts, under a key that is
					// fixed for each operation. REWARD below uses the same "reward_callback" key
					// with a different callback class.
					activity.startActivityForResult(reply_comment_intent,REWARD_REQUEST_CODE);
					CallbackRegistry.getInstance().registerCallback("replay_comment_callback",new ReaduserdoSuccessBundleCallback(this));
					break;
				case REWARD_COMMENT:// 奖励书评

					Intent reward_comment_intent = new Intent(activity,ReWardActivity.class);
					reward_comment_intent.putExtra(this.URL_KEY, ndAction.getParameter("readuserdo_url"));
					reward_comment_intent.putExtra("reward", false);
					activity.startActivityForResult(reward_comment_intent, REWARD_REQUEST_CODE);
					CallbackRegistry.getInstance().registerCallback("reward_callback",new ReaduserdoActionBundleCallback(this));

					break;
				case HASTEN:
					Intent btnHastenIntent = new Intent(activity,
							HastenActivity.class);

					btnHastenIntent.putExtra(this.URL_KEY,
							ndAction.getParameter("readuserdo_url"));
					btnHastenIntent.putExtra("bookId",
							ndAction.getParameter("id"));
					btnHastenIntent.putExtra("resType",
							ndAction.getParameter("res_type"));
					activity.startActivityForResult(btnHastenIntent,
							REWARD_REQUEST_CODE);

					CallbackRegistry.getInstance().registerCallback("hasten_callback",new ReaduserdoStatusBundleCallback(this));

					break;

				case REWARD:
					Intent btnRewardIntent = new Intent(activity,
							ReWardActivity.class);
					btnRewardIntent.putExtra(this.URL_KEY,
							ndAction.getParameter("readuserdo_url"));
					activity.startActivityForResult(btnRewardIntent,
							REWARD_REQUEST_CODE);

					CallbackRegistry.getInstance().registerCallback("reward_callback",new ReaduserdoFormBundleCallback(this));

					break;
				case TICKET:
					Intent btnTicketIntent = new Intent(activity,
							TicketActivity.class);

					btnTicketIntent.putExtra(this.URL_KEY,
							ndAction.getParameter("readuserdo_url"));
					btnTicketIntent.putExtra("bookId",
							ndAction.getParameter("id"));
					btnTicketIntent.putExtra("resType",
							ndAction.getParameter("res_type"));
					activity.startActivityForResult(btnTicketIntent,
							REWARD_REQUEST_CODE);

					CallbackRegistry.getInstance().registerCallback("ticket_callback",new ReaduserdoUserDoBundleCallback(this));

					break;
				case COMMENT:
					Intent btnComment = new Intent(activity,
							CommentActivity.class);
					btnComment.putExtra(this.URL_KEY,
							ndAction.getParameter("readuserdo_url"));
					activity.startActivityForResult(btnComment,
							COMMENT_REQUEST_CODE);

					CallbackRegistry.getInstance().registerCallback("comment_callback",new ReaduserdoResultBundleCallback(this));

					break;
				case SGIN_IN:

					sendActionRequest(rtype, maction);

					break;
				case AUTO_PAY:

					String url = ndAction.getParameter("auto_action_url");

					if (!TextUtils.isEmpty(url)) {
						// auto_action_url is appended verbatim with no separator, so it must carry
						// its own "&" or other joining text.
						maction += url;
					}

					// 自动购买去请求
					sendActionRequest(rtype, maction);
					break;
				case SEARCH_FILTER:
					Intent search_intent = new Intent(activity,SearchFilterActivity.class);
					// The new Bundle copies every entity parameter, then "url" is set to the
					// readuserdo_url, overwriting any parameter of that name.
					Bundle extras = ndAction != null?ndAction.toBundle():null;
					extras = new Bundle(extras);
					extras.putString("url", maction);
					search_intent.putExtras(extras);
					activity.startActivityForResult(search_intent, 151486);
					break;
				case SEND_PRESENT:
					Intent btnPresent = new Intent(activity,
							GivePresentActivity.class);
					btnPresent.putExtra(this.URL_KEY,
							ndAction.getParameter("readuserdo_url"));
					btnPresent.putExtra("bookId",
							ndAction.getParameter("bookid"));
					btnPresent.putExtra("resType",
							ndAction.getParameter("res_type"));
					activity.startActivityForResult(btnPresent,
							PRESENT_REQUEST_CODE);

					CallbackRegistry.getInstance().registerCallback("present_callback",new ReaduserdoFormListBundleCallback(this));

					break;
				}
			}
			return 0;
		}
		return -1;
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler,
			boolean loadHtmlIfNeed) {

		super.handleAction(ndAction, actionHandler, loadHtmlIfNeed);
		// Re-enters execute with no WebView. The result of execute is ignored, so this always
		// returns 0.
		execute(null, ndAction, actionHandler);
		return 0;
	}

	@Override
	public String getActionName() {
		return "readuserdo";
	}

	/**
	 * Replaces any listener set earlier. Passing null clears it.
	 */
	public void setCallback(ReadUserDoCallback callback) {
		this.callback = callback;
	}


	private void sendActionRequest(final NdDataConst.FrameUserDoType rtype, String maction) {
			// Sends the URL-encoded action URL as protocol 7001 with the ACT request type. The
			// reply is parsed as Response_7001 and goes to a callback that also receives the
			// operation type and the raw URL.
			new NetRequestHandler().requestAsync(NetRequestHandler.RequestType.ACT, 7001, UrlCodec.encode(maction),
				ProtocolData.Response_7001.class, null, null, new ReaduserdoUserDoPullCallback(this,rtype,maction),true);
	}

	final void startLogin() {
		Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
		getActivity().startActivity(loginIntent);

	}

	/**
	 * Shows the text in a scrollable view inside a dialog. Confirm and cancel each go to a
	 * listener that wraps this action.
	 */
	void showContentDialog(String text) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setTitle(R.string.title_listen_dialog);
		TextView contentTV = new TextView(getActivity());

		ScrollView scrollView = new ScrollView(getActivity());
		contentTV.setTextColor(getActivity().getResources().getColor(
				R.color.common_black));
		contentTV.setTextSize(20);
		contentTV.setPadding(10, 10, 10, 10);
		contentTV.setText(text);
		contentTV.setScrollContainer(true);

		scrollView.addView(contentTV);
		builder.setView(scrollView);
		builder.setPositiveButton(R.string.common_btn_confirm, new ReaduserdoConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new ReaduserdoDismissListener(this));
		builder.create().show();
	}

	/**
	 * Only a reply with resultState 10000 changes the cache. actionNewStatus 1 stores status 1,
	 * and any other value stores 0, keyed by the book id and res type both parsed from act_url.
	 */
	void updateAutoBuyStatus(ProtocolData.Response_7001 response, String act_url) {
		if (response != null
				&& response.resultState == 10000) {
			Book book = StringUtil.parseBook(act_url);
			if (response.actionNewStatus == 1) {
				ChapterBuyCache.getInstance().putStatus(book.getBookId(), ResTypeParser.parseResType(act_url), 1);
			} else {
				ChapterBuyCache.getInstance().putStatus(book.getBookId(), ResTypeParser.parseResType(act_url), 0);
			}
		}
	}

	/**
	 * 提交反馈
	 */
	private void sendContentRequest(String url, String content) {
		byte[] bytes = null;
		try {
			// If encoding throws, the stack trace is printed and bytes stays null.
			bytes = FormBodyEncoder.buildFormBody(new FormBodyEncoder.FormField("content", content));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new NetRequestHandler().requestBytesAsync(NetRequestHandler.RequestType.ACT, 7001,UrlCodec.encode(url),
				ProtocolData.Response_7001.class, null, null, new ReaduserdoPullCallback(this),bytes);
	}

	/**
	 * 打开章节
	 * 
	 * @param showContentMenu
	 *            true:整本购买
	 */
	private void openChapter(NdAction.Entity ndAction, boolean showContentMenu) {
		// Any exception while building the intent is logged, and no reader is opened.
		try {
			String readsurl = ndAction.getParameter("readuserdo_url");

			Intent chapterIntent = null;
			if (showContentMenu) {
				chapterIntent = new Intent(getActivity(), TROChapterActivity.class);
			} else {
				chapterIntent = new Intent(getActivity(), ROChapterActivity.class);
			}
			String bookName = ndAction.getParameter("name");
			String bookId =ndAction.getParameter("bookid");
			String siteId = ndAction.getParameter("siteid");
			// The saved bookmark position, or 0 when none is found, becomes the starting chapter
			// for both the ChapterManager and the intent extras.
			int chapterIndex = queryChapterIndex(bookId, siteId);
			ChapterManager mChapterManager =loadChapterInfo(readsurl, bookName, bookId, siteId, chapterIndex);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", siteId);
			bundle.putString("bookid", bookId);
			bundle.putString("chaptersurl",mChapterManager.getSiteId());
			bundle.putString("bookname", mChapterManager.getBookKey());
			bundle.putInt("siteFlag", 1);
			bundle.putString("from", "readuserdo");
			// The original action URL is rewritten to its readonline form so the reader keeps a
			// primeval URL it can reload.
			String url = toOnlineUrl(ndAction.getUrl());
			bundle.putString("key_primeval_url", url);
			int isBuy = ndAction.getIsButtonGouMai();
			bundle.putInt("isButtonGouMai",
					isBuy);
			chapterIntent.putExtras(bundle);
			chapterIntent.putExtra("markBookId", bookId);
			chapterIntent.putExtra("chapterIndex",
					chapterIndex);
			chapterIntent.putExtra("show_Content_Menu",
					showContentMenu);
			chapterIntent.putExtra("is_from_bookstore", true);
			getActivity().startActivity(chapterIntent);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private String toOnlineUrl(String url) {
		// Example: "x:readuserdo(u,1)" first becomes "x:readonline(u,1)". Cutting at the last
		// comma and closing the bracket then gives "x:readonline(u)". A URL without "readuserdo"
		// is returned unchanged.
		int index = url.indexOf("readuserdo");
		if (index != -1) {
			url = url.replaceFirst("readuserdo", "readonline");

			int i = url.lastIndexOf(',');
			if (i != -1) {
				url = url.substring(0, i) + ")";
			}
		} 


		return url;
	}

	protected ChapterManager loadChapterInfo(String readsurl, String bookName, String bookId, String siteId,int position) {
		// Builds a manager for the book and sets its position before openChapter reads its site id
		// and book key.
		ChapterManager mChapterManager = ChapterManager.create(getActivity(), bookId,readsurl, siteId, bookName);
		mChapterManager.setChapterPosition(position);
		return mChapterManager;
	}

	private int queryChapterIndex(String bookid, String siteid) {
		Cursor mCursor = null;
		int cursorcount = 0;
		try {
			mCursor = BookDatabase.getInstance().queryWebBookMark(bookid, siteid);
			if (mCursor == null || mCursor.getCount() <= 0) {
				cursorcount = 0;
			} else {
				mCursor.moveToFirst();
				// Column index 9 of the first bookmark row is taken as the chapter index.
				cursorcount = mCursor.getInt(9);
			}
		} catch (Exception e) {
			// A query failure is logged and yields 0, the same as having no bookmark. The cursor
			// is closed in every case.
			Logger.e(e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return cursorcount;
	}

	/**
	 * Listener for the outcome of a 7001 action. Both methods receive the parsed reply.
	 */
	public interface ReadUserDoCallback {
		void onReadUserDoSuccess(ProtocolData.Response_7001 response);
		void onReadUserDoFail(ProtocolData.Response_7001 response);
	}



}
