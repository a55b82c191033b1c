package com.tormelin.zone.chapterbuy;

import com.tormelin.zone.sessionmanage.UserSession;

/**
 * What the chapter buy dialog may offer besides the chapter at hand. Chapter packs and automatic
 * buying are bought on an account (the dialog's auto-buy row already needs a login), so a reader
 * who is not logged in counts as a free reader: the dialog shows only its confirmation. Buying the
 * chapter itself is checked as before.
 */
final class ChapterPolicy {

	private ChapterPolicy() {
	}

	static boolean isFree() {
		return !UserSession.isLoggedIn();
	}
}
