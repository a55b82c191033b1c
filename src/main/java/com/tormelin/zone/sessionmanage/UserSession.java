/*
 * Static holder of the current login, with one optional listener that is told when a non-null user
 * is set. isLoggedIn is true whenever a user object is held. The user-id getters don't read that
 * object; each returns AppHelper's current session id, whatever argument is given.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Context;

import com.tormelin.helper.AppHelper;

public class UserSession {

    public static final String GUEST_ID = "COM.ND.ANDROID.GUEST";

    /** 当前登录用户 */
    private static UserSessionInfo currentUser;

    private static SessionListener listener;

    /**
     * Private constructor: only the static members are used.
     */
    private UserSession() {

    }

    public static UserSessionInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Null clears the current user (a log-out, an expired session).
     */
    public static void setCurrentUser(UserSessionInfo currentUser) {
        UserSession.currentUser = currentUser;
        if (null != currentUser) {
            // Clearing with null does not notify the listener.
            if (listener != null) {
                listener.onSessionChanged(currentUser);
            }
        }
    }

    /**
     * The one listener told of a new current user; null for none.
     */
    public static void setListener(SessionListener sessionListener) {
        listener = sessionListener;
    }

    public static String getUserName() {
        String usrName = "";
        if (currentUser != null) {
            // The name is taken from getPayUrl; with no user, or a null value, the result is an
            // empty string.
            usrName = currentUser.getPayUrl();
            if (usrName == null) {
                usrName = "";
            }
        }
        return usrName;
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static String getUserIdByActivity(Activity activity) {
        return AppHelper.getCurrentSessionId();
    }

    public static String getUserIdByContext(Context context) {
        return AppHelper.getCurrentSessionId();
    }

    public static String getUserIdCached() {
        return AppHelper.getCurrentSessionId();
    }
}
