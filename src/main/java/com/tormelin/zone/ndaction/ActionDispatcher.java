/*
 * Turns link URLs into actions. Each parses the URL into an NdAction.Entity and either runs the
 * NdAction made for its action name or reports that the link was not handled. The instance form
 * keeps a host activity for web-view links and for reopening notes or history in the reader. The
 * static forms serve the app's own views and pages, each wiring its callback into the action
 * first. Smaller helpers open recharge, login and the download service, and pull one parameter out
 * of a link.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ServiceController;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Runs links for a screen: an ndaction link through the NdAction registered under its name,
 * another link through the page's UrlOverrideListener.
 */
public class ActionDispatcher {

	private final Activity activity;

	private ActionDispatcher(Activity activity) {
		this.activity = activity;
	}

	public static ActionDispatcher from(Activity activity) {
		return new ActionDispatcher(activity);
	}

	/**
	 * @return true when the link was handled here, false when the web view should load it
	 */
	public boolean dispatch(WebView view, String url, NdAction.UrlOverrideListener listener, ActionHandler handler,
			boolean followed) {
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null) {
			// A link that does not parse is handled only if the page's listener claims it. With no
			// listener, the web view loads it.
			return listener != null && listener.shouldOverrideUrl(view, url);
		}
		NdAction action = NdAction.createAction(activity, entity.getAction());
		if (action == null) {
			// An action name with no NdAction returns false, so the web view loads the raw link.
			return false;
		}
		if (action instanceof SearchBookNdAction && activity instanceof SearchBookNdAction.SearchKeywordCallback) {
			// a browser page's search: the browser opens its results
			((SearchBookNdAction) action).setCallback((SearchBookNdAction.SearchKeywordCallback) activity);
		}
		// Once an action exists, the link counts as handled, whatever performAction does.
		action.performAction(view, entity, handler, followed);
		return true;
	}

	/**
	 * Runs a readuserdo (or other) link from the app's own views. The extra value is what the
	 * view knows about the item: the favourite state, the name replied to, or the resource type.
	 */
	public static boolean dispatch(Activity activity, String url, String extra, ActionHandler handler,
			ReaduserdoNdAction.ReadUserDoCallback callback) {
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null) {
			return false;
		}
		NdAction action = NdAction.createAction(activity, entity.getAction());
		if (action == null) {
			return false;
		}
		// The callback and extra value only apply to readuserdo actions; other actions run without
		// them.
		if (action instanceof ReaduserdoNdAction) {
			((ReaduserdoNdAction) action).setCallback(callback);
			if (!TextUtils.isEmpty(extra)) {
				// The extra value is stored under a key chosen from the link's readuserdo_type;
				// for example, a favourite action stores it as state_type.
				entity.putParam(extraKey(NdDataConst.FrameUserDoType.toFrameUserDoType(
						entity.getParameter("readuserdo_type"))), extra);
			}
		}
		action.performAction(null, entity, handler, false);
		return true;
	}

	/**
	 * Hands a readbyte link to the page that shows it; false when the link is no readbyte link
	 * or the page does not take it.
	 */
	public static boolean dispatch(String url, ReadBtyeNdAction.ReadByteCallback callback) {
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null || !"readbyte".equals(entity.getAction())) {
			return false;
		}
		ReadBtyeNdAction action = new ReadBtyeNdAction();
		action.setCallback(callback);
		// handleAction returns 0 for a link it took, so any other code reports it as not handled.
		return action.handleAction(entity, null, false) == 0;
	}

	public static boolean dispatch(String url, ReadCommentNdAction.ReadCommentCallback callback) {
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null || !"readcomment".equals(entity.getAction())) {
			return false;
		}
		ReadCommentNdAction action = new ReadCommentNdAction();
		action.setCallback(callback);
		return action.handleAction(entity, null, false) == 0;
	}

	public static boolean dispatch(String url, ReadAjaxNdAction.ReadAjaxCallback callback) {
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null || !"readajax".equals(entity.getAction())) {
			return false;
		}
		ReadAjaxNdAction action = new ReadAjaxNdAction();
		action.setCallback(callback);
		return action.handleAction(entity, null, false) == 0;
	}

	/**
	 * Runs an ndaction link, or opens any other link in the app's browser; title names the link
	 * and is not shown.
	 */
	public static void openAction(Activity activity, String url, String title) {
		// An empty url does nothing, with no browser opened and no error shown.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (NdAction.isNdAction(url)) {
			// This runs with no web view, listener or handler, and the followed flag set.
			from(activity).dispatch(null, url, null, null, true);
		} else {
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra(ShowInfoBrowserActivity.EXTRA_VISIT_URL, url);
			activity.startActivity(intent);
		}
	}

	/**
	 * Reopens a note's online book in the reader at the note's place; the book's ids are those
	 * saved under the note's book key.
	 */
	public void dispatch(FavoriteItem item) {
		// The saved Book under the note's key, when one exists, provides the site id, book id and
		// chapter url. Without it, the note's own ids are used and the url is null.
		Book book = Book.load(item.getBookKey());
		openReader(item.getPath(), item.getChapterIndex(), book != null ? book.getSiteId() : item.getWebBookSiteId(),
				book != null ? book.getBookId() : item.getWebBookId(), book != null ? book.getChapterUrl() : null,
				item.getLocation(), item.getSectOffset());
	}

	/**
	 * Reopens an online book of the reading history in the reader where it was left.
	 */
	public void dispatch(HistoryItem item) {
		openReader(item.getAbsolutePath(), item.getChapterIndex(), item.getSiteId(), item.getBookId(), item.getUrl(),
				item.getLocation(), item.getSectionOffset());
	}

	private void openReader(String path, int chapterIndex, String siteId, String bookId, String url, long location,
			int sectOffset) {
		Intent intent = new Intent(activity, TextViewerActivity.class);
		// If the path cannot be resolved against storage, the path is passed as given.
		String absolutePath = FileUtil.FileStorage.resolvePath(path);
		intent.putExtra("absolutePath", absolutePath == null ? path : absolutePath);
		intent.putExtra("ro", true);
		intent.putExtra("from", "chapteractivity");
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("siteID", siteId);
		intent.putExtra("bookID", bookId);
		intent.putExtra("siteFlag", 1);
		intent.putExtra("key_primeval_url", url);
		intent.putExtra("location", location);
		intent.putExtra("sectOffset", sectOffset);
		activity.startActivity(intent);
	}

	/**
	 * A readuserdo callback that only needs to know whether the action went through.
	 */
	public static abstract class ActionSuccessCallback implements ReaduserdoNdAction.ReadUserDoCallback {
		public abstract void onActionSuccess(boolean valid, String actionId, String parameters, String resultContent);

		@Override
		public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
			// A success reply that is null is reported as invalid, the same as a failure.
			report(response, response != null);
		}

		@Override
		public void onReadUserDoFail(ProtocolData.Response_7001 response) {
			report(response, false);
		}

		private void report(ProtocolData.Response_7001 response, boolean valid) {
			// With a null response, the id, count and message are all passed as null.
			onActionSuccess(valid, response != null ? response.actionID : null,
					response != null ? response.actionNewCountString : null, response != null ? response.message : null);
		}
	}

	/**
	 * Picks the entity parameter that holds the extra value: state_type for favourites, nick_name
	 * for the three reply and comment types, auto_action_url for auto-pay, and res_type for every
	 * other type.
	 */
	private static String extraKey(NdDataConst.FrameUserDoType type) {
		switch (type) {
		case FAVORITE:
			return "state_type";
		case REVERT_COMMENT:
		case REVERT_REVERT:
		case OUTER_COMMENT:
			return "nick_name";
		case AUTO_PAY:
			return "auto_action_url";
		default:
			return "res_type";
		}
	}

	/**
	 * Opens the recharge screen, after the login screen when no one is logged in.
	 */
	public void openRecharge() {
		RechargePandaCoinNdAction recharge = new RechargePandaCoinNdAction();
		recharge.setActivity(activity);
		recharge.startRecharge();
	}

	/**
	 * Hands a download to the download service.
	 */
	public static void startDownload(Activity activity, DownloadData data) {
		// The download is passed through DownloadServiceCallback when the service binds.
		// BIND_AUTO_CREATE starts the service if it is not running.
		ServiceController.getInstance().bindService(activity.getApplicationContext(), DownloadManagerService.class, null,
				new DownloadServiceCallback(null, data), Context.BIND_AUTO_CREATE, true);
	}

	/**
	 * True when someone is logged in; otherwise opens the login screen.
	 */
	public static boolean checkLogin(Activity activity) {
		if (UserSession.isLoggedIn()) {
			return true;
		}
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
		return false;
	}

	/**
	 * The value after key (such as "ActionID=") in the URL, up to the next '&' or ')'; null when
	 * the key is absent.
	 */
	public static String extractParam(String url, String key) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The key is matched without regard to case, and only its first occurrence counts.
		int start = url.toLowerCase().indexOf(key.toLowerCase());
		if (start < 0) {
			return null;
		}
		// For example, url "ndaction:x(ActionID=12&y=3)" with key "ActionID=" skips the key's nine
		// characters and stops at '&', giving "12". A key at the very end gives "".
		start += key.length();
		int end = start;
		while (end < url.length() && url.charAt(end) != '&' && url.charAt(end) != ')') {
			end++;
		}
		return url.substring(start, end);
	}
}
