package com.tormelin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.fenlevel.pandreader.R;

/**
 * The user's feedback conversation (ndaction toumengfeedback): while it is open, it asks the
 * feedback agent for replies every two minutes.
 */
public class CustomActivity extends Activity {

	boolean isStopped = false;

	Handler refreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_custom);
		// The handler exists before the refresh thread starts, so the thread has it from its first
		// round.
		refreshHandler = new CustomActivityHandler(this);
		new CustomActivityRefreshThread(this).start();
	}

	void refreshUi() {
		FeedbackManager.syncReplies(this);
	}

	@Override
	protected void onDestroy() {
		// The thread is not interrupted. The flag and the dropped handler are what end the
		// refreshing.
		isStopped = true;
		refreshHandler = null;
		super.onDestroy();
	}
}
