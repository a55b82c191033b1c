/*
 * Handles the web-page action named "paypandacoin": execute keeps the WebView and passes the
 * action to handleAction, which stores it and, when the "rechargepandacoin_pid" parameter is
 * missing or empty, posts MSG_NO_PID to a Handler built around this object. startRecharge sends a
 * user without a valid session to the login screen with request code 10. Otherwise it copies the
 * current user's id, nickname, balances and uid into the shared PayInfoManager session, then
 * launches PayEntry.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.ralmetix.app.PayInfoManager;
import com.ralmetix.entry.PayEntry;

public class RechargePandaCoinNdAction extends NdAction {

	public static final String PID_TYPE_1 = "1";
	public static final String PID_TYPE_2 = "2";

	public static final String STATE_SUCCESS = "1";
	public static final String STATE_FAILURE = "0";

	public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

	public static final int DEFAULT_RESULT = 0;
	public static final int ERROR_CODE = -1;

	private static final int MSG_NO_PID = 4010;
	private static final int MSG_ALT = 4020;

	private Handler handler = new RechargePandaCoinHandler(this);

	DialogInterface.OnClickListener dialogListener = new RechargePandaCoinCancelListener(this);

	/**
	 * Holds the last action given to handleAction, so code run later through the handler or the
	 * dialog listener can still read its parameters.
	 */
	NdAction.Entity savedParams;

	private WebView webView;

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		this.webView = webView;

		// No ActionHandler is passed on, and loadHtmlIfNeed is false.
		handleAction(ndAction, null, false);

		return DEFAULT_RESULT;
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler,	boolean loadHtmlIfNeed) {
		super.handleAction(ndAction, actionHandler, loadHtmlIfNeed);
		this.savedParams = ndAction;

		String pid = ndAction.getParameter("rechargepandacoin_pid");
		if (!TextUtils.isEmpty(pid)) {
			// pid有值
			if (this.PID_TYPE_1.equals(pid)) {
			} else if (this.PID_TYPE_2.equals(pid)) {
			} else {
			}
		} else {
			// pid为空
			if (handler != null) {
				// The empty-pid case is not handled here; it is posted as a message for the
				// handler.
				handler.sendEmptyMessage(MSG_NO_PID);
			}
		}

		return DEFAULT_RESULT;
	}

	@Override
	public String getActionName() {
		return "paypandacoin";
	}

	final void startRecharge() {
		if (!UserSession.isLoggedIn()) {
			Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivityForResult(loginIntent, 10);
		} else {
			resetState();

			UserSessionInfo user = UserSession.getCurrentUser();
			// A null user or a uid of zero or below is sent to the same login screen, even though
			// isLoggedIn returned true.
			if (user != null && user.getUid() > 0) {
				String userid = user.getUserId();
				// The shared session fields are all filled in before PayEntry.launch is called.
				PayInfoManager.getInstance().session.userName = userid;
				PayInfoManager.getInstance().session.nickName = user.getNickName();
				PayInfoManager.getInstance().session.changduCoins = user.getMoney();
				PayInfoManager.getInstance().session.giftCoins = user.getGiftMoney();
				PayInfoManager.getInstance().session.userId = user.getUid();

				PayEntry.launch(getActivity());
			} else { // 跳到登陆页
				Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
				getActivity().startActivityForResult(loginIntent, 10);
			}
		}
	}

	public static void resetState() {
	}

}
