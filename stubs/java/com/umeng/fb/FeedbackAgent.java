// Stand-in for Umeng's feedback agent (com.umeng.fb.FeedbackAgent), an outside service that is not
// rebuilt: there is no feedback server, so sync finds no replies.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
