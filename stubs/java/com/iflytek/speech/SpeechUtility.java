// Stand-in for the iFlytek speech client (com.iflytek.speech): the entry to the speech app that
// is not on this machine. It keeps the app id and knows no download address of the app.
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private String appId;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility getUtility(Context context) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public void setAppid(String appId) {
		this.appId = appId;
	}

	/** The address the speech app is downloaded from: none here. */
	public String getComponentUrl() {
		return "";
	}
}
