package com.tormelin;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

/**
 * The user feedback agent; syncReplies fetches the replies to the user's feedback.
 */
public class FeedbackManager {

	public static FeedbackAgent getFeedbackAgent(Context context) {
		// A new agent on every call; none is kept between syncs.
		return new FeedbackAgent(context);
	}

	public static void syncReplies(Context context) {
		getFeedbackAgent(context).sync();
	}
}
