/*
 * Tracks the signed-in session and the sign-in requirement across the activity lifecycle so
 * subclasses can rebuild their page. onCreate records the current session id and sign-in flag.
 * Each onResume compares them with fresh values and, when the session changed or a refresh is
 * pending, calls refreshState, which passes the pending focus flag to the onPendingChanged hook
 * and clears both flags. A result for request code 59768 while logged in marks both flags pending.
 * A flipped sign-in requirement triggers the onSignInChanged hook.
 */
package com.tormelin.zone.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.zone.search.SearchKeys;
import com.tormelin.zone.sessionmanage.UserSession;

public class BaseStyleActivity extends BaseActivity implements SearchKeys {

	public BaseStyleActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadState();

		initViews();
	}

	private void loadState() {
		this.mSessionId = AppHelper.getCurrentSessionId();
		mNeedSignIn = NdDataHelper.needSignIn();
	}

	private void initViews() {

	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public View getRootView() {
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private boolean mRefreshPending = false;
	private boolean mFocusPending = false;
	private String mSessionId = null;
	private boolean mNeedSignIn = false;

	private final boolean isRefreshPending() {
		return mRefreshPending;
	}

	public final void setPendingFlags(boolean refreshPending,
			boolean focusPending) {
		this.mRefreshPending = refreshPending;
		this.mFocusPending = focusPending;
	}

	public void onPendingChanged(boolean refreshPending, boolean focusPending) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// This result stops here without reaching super; the flags take effect in the next
		// onResume, which Android runs after onActivityResult.
		case 59768: {
			if (UserSession.isLoggedIn()) {
				setPendingFlags(true, true);
			}
		}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * A detected change also stores the new id, so a second call returns false unless a refresh is
	 * pending. Example: stored "a" and current null gives true and stores null.
	 */
	protected final boolean isSessionChanged() {
		boolean sessionChanged = false;

		String newer = AppHelper.getCurrentSessionId();

		if (newer != null) {
			if (!newer.equals(mSessionId)) {//当前用户和之前用户不一样
				sessionChanged = true;
			}
		} else {
			if (mSessionId != null) {
				sessionChanged = true;
			}
		}

		if (sessionChanged) {
			mSessionId = newer;
		}

		return sessionChanged || isRefreshPending();
	}

	public void onSignInChanged() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isSessionChanged()) {
			refreshState();
		}

		// XOR is true only when the stored and current values differ.
		boolean signInChanged = (mNeedSignIn ^ NdDataHelper.needSignIn());
		if (signInChanged) {
			this.mNeedSignIn = NdDataHelper.needSignIn();
			onSignInChanged();
		}
	}

	protected final void refreshState() {
		onPendingChanged(true, mFocusPending);

		// Cleared after the hook so the hook still receives the pending focus value.
		setPendingFlags(false, false);

		mSessionId = AppHelper.getCurrentSessionId();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
