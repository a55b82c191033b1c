/*
 * Applies a fetched user-info response to the host. It syncs the ObleTec SDK, updates the profile
 * and grade views, and resets the book database when the account has switched. It then refreshes
 * red dots and chat visibility and finally drives the floating sign and chat bar state. On error,
 * null is passed to applyUserInfo.
 */
package com.tormelin.home;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.obletec.sdk.ObleTec;

class UserInfoPullListener implements LoadCallback {
	final Changdu host;

	UserInfoPullListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onPulled(int version, Object e, RequestOptions options) {
		handleUserInfo(version, (ProtocolData.GetUserInfoResponse) e, options);
	}

	public void handleUserInfo(int version, ProtocolData.GetUserInfoResponse response, RequestOptions options) {
		boolean changed = false;

		// changed is true only when a user is cached and the response carries a different id. A
		// null response throws inside the try and leaves changed false.
		try {
			changed = UserSession.getCurrentUser() != null
					&& response.userId != UserSession.getCurrentUser().getUid().longValue() ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The null check covers only the ObleTec setup. Later reads of response fields are
		// guarded separately.
		if (response != null) {
			ObleTec.getInstance().setUserInfo(response.userId + "", response.account, response.nickName);
			ObleTec.getInstance().getAccessToken(host.mainHandler);
		}

		// These run even for a null response.
		host.applyUserInfo(response);
		host.applyUserGrade(response);

		if (changed) {
			BookDatabase.onAccountChanged();// 帐号发生改变
		}

		host.refreshMessageRedPoint();
		host.refreshShelfRedPoint();
		if (response != null) {
			AppHelper.setChatSuspendShown(response.showChat, true);
		}
		AppHelper.startBackgroundUpdate();

		// 刷新悬浮条
		if (response == null) {
			return;
		}
		if (!response.signIn) {// 未签到
			// State 0 marks the first pass and picks 1 if the sign bar was shown before, else 2.
			// Later passes show the sign bar in state 2, and in state 3 show chat or hide the bar.
			if (host.suspendState == 0) {
				if (AppHelper.isSuspendingSignShown()) {
					host.suspendState = 1;
				} else {
					host.suspendState = 2;
				}
			} else if (host.suspendState == 2) {
				host.showSuspendingView();
			} else if (host.suspendState == 3) {
				if (AppHelper.isChatSuspendShown(true) && AppHelper.isChatSuspendShown(false)) {
					host.showChatSuspendingView();
				} else {
					host.hideSuspendingView();
				}
			}

			// The sign reminder is scheduled only when sign tips are enabled and isSignTipToday is
			// false.
			if (AppHelper.isSignTipEnabled() && !AppHelper.isSignTipToday()) {
				SignNotificationScheduler.scheduleSignNotification();
			}
		} else {
			// Once signed in, the chat bar needs both chat flags. State 0 moves to 2 without
			// showing anything.
			if (AppHelper.isChatSuspendShown(true) && AppHelper.isChatSuspendShown(false)) {
				if (host.suspendState == 0) {
					host.suspendState = 2;
				} else if (host.suspendState == 3) {
					host.showChatSuspendingView();
				}
			} else {
				host.hideSuspendingView();
			}
		}
	}

	@Override
	public void onError(int version, int requestType, RequestOptions option) {
		// On failure the host is told there is no user info.
		host.applyUserInfo(null);
	}
}
