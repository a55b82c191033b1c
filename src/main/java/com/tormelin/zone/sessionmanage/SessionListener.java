/*
 * Callback for a change of logged-in user, receiving the new user's session.
 */
package com.tormelin.zone.sessionmanage;

/**
 * Told when another user becomes the logged-in one.
 */
public interface SessionListener {
    void onSessionChanged(UserSessionInfo currentUser);
}
