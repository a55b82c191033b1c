package com.tormelin.zone;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * What the app's web pages leave for the app: the id of the newest comment the reader has seen,
 * from which the reader's badge counts the new ones (CommentCountTask).
 */
public class WebAppInterface {

	/** the newest comment id seen, or "" when none is kept */
	public static String getMaxCommentId() {
		// Needs ApplicationInit.appContext to be set; reads "max_comment_id" from the private
		// "setting" preferences.
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("max_comment_id", "");
	}
}
