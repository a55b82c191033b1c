/*
 * Background start-up thread that, after giving itself a Looper, initialises the shared library
 * and then the reader, and finally sets the stored logged-in session as the current user.
 */
package com.tormelin;

import android.os.Looper;

import com.tormelin.bookread.ndb.manager.ReaderBootstrap;
import com.tormelin.changdulib.util.LibInitializer;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

class InitThread extends Thread {

	final ApplicationInit application;

	InitThread(ApplicationInit application) {
		super();
		this.application = application;
	}


	@Override
	public void run() {
		Looper.prepare();
		LibInitializer.init();

		ReaderBootstrap.initReader();

		UserSession.setCurrentUser(new SessionStore().getLoggedInSession());
	}
}
