/*
 * Static helpers that open a new SessionStore on each call to read or save stored login records.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;

import java.util.List;

public class SessionUtils {

	public static String[] getAccountNames(Context c) {
		SessionStore s = new SessionStore();
		List<UserSessionInfo> all = s.getAllSessions();
		// Removes records not marked remember. The index steps back after each removal so the
		// element shifted into slot i is checked too. The names stay newest first.
		for(int i = 0; i < all.size(); ++i) {
			if(all.get(i).getRemember() == 0) {
				all.remove(i);
				--i;
			}
		}
		String[] ar = new String[all.size()];
		for(int i = 0; i < all.size(); ++i) {
			ar[i] = all.get(i).getUserId();
		}
		return ar;
	}
	
	/**
	 * Returns the first record with autoLogin 1 in newest-first order, or null when none has it.
	 */
	public static UserSessionInfo getActiveSession(Context c) {
		SessionStore store = new SessionStore();
		List<UserSessionInfo> all = store.getAllSessions();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getAutoLogin() == 1) {
				return all.get(i);
			}
		}
		return null;
	}


	/**
	 * Goes through updateSession, so saving clears the flags on other records and refreshes this
	 * record's lastLoginTime.
	 */
	public static void saveSession(UserSessionInfo s, Context c) {
		SessionStore store = new SessionStore();
		store.updateSession(s);
	}
	

	public static UserSessionInfo getLoginSession(Context context) {
		SessionStore store = new SessionStore();
		return store.getLoggedInSession();
	}

}
