package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.ServiceController;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.netprotocol.NdDataConst;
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
			return listener != null && listener.shouldOverrideUrl(view, url);
		}
		NdAction action = NdAction.createAction(activity, entity.getAction());
		if (action == null) {
			return false;
		}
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
		if (action instanceof ReaduserdoNdAction) {
			((ReaduserdoNdAction) action).setCallback(callback);
			if (!TextUtils.isEmpty(extra)) {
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

	private static String extraKey(NdDataConst.FrameUserDoType type) {
		switch (type) {
		case FAVORITE:
			return "state_type";
		case REVERT_COMMENT:
		case REVERT_REVERT:
		case OUTER_COMMENT:
			return "nick_name";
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
		int start = url.toLowerCase().indexOf(key.toLowerCase());
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = start;
		while (end < url.length() && url.charAt(end) != '&' && url.charAt(end) != ')') {
			end++;
		}
		return url.substring(start, end);
	}
}
