/*
 * Fetches the text at the entity's URL and treats it as an optional toast message followed by
 * another action to run. parseMessage splits the response into the message and action fields. When
 * there is a message, a Handler on the main looper shows the toast and then loads the action;
 * otherwise the action loads at once on the calling thread. loadAction parses the action text with
 * the 'action:' prefix, creates the matching NdAction and performs it on the same WebView without
 * a handler. These fields are per-instance state and are not reset between calls.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.fenlevel.pandreader.R;

public class DynamicNdAction extends NdAction {
	private static final String ACTION_PREFIX = "action";
	private static final String SEPARATOR = ":";
	private static final String DELIMITER = "$$";
	private static final String MSG_PREFIX = "msg";
	
	/**
	 * Length of 'msg:', which is 4; the message text starts at that offset.
	 */
	private static final int MSG_PREFIX_LENGTH = MSG_PREFIX.length() + SEPARATOR.length();
	private static final int DELIMITER_LENGTH = DELIMITER.length();
	private static final int MSG_WHAT_ACTION = 4501;
	
	/**
	 * Set by execute and read later by the Handler, so the delayed loadAction uses the WebView
	 * from the latest call.
	 */
	WebView webView;
	String message = null;
	private String action = null;

	@Override
	public String getActionName() {
		return "__dynamic";
	}
	
	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		this.webView = webView;
		String url = ndAction.getUrl();
		// Fetches the response synchronously with -1 passed to getString, so this must not run
		// on the main thread.
		String result = DownloadHelper.create(DownloadUtils.DownloadType.get).getString(url, -1);
		if (TextUtils.isEmpty(result)) {
			return -1;
		}
		parseMessage(result);
		// When there is a message, both the toast and the follow-up action run later on the main
		// thread; otherwise the action loads here.
		if (!TextUtils.isEmpty(message)) {
			handler.sendEmptyMessage(MSG_WHAT_ACTION);
		} else {
			loadAction(webView);
		}
		return 0;
	}
	
	// 先提示消息，再执行其后的动作
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_ACTION:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				// A message without '$$' leaves action as it was, null on a new instance, so only
				// the toast is shown.
				if (!TextUtils.isEmpty(action)) {
					loadAction(webView);
				}
				break;
			}
		}
	};

	
	private void loadAction(WebView webView) {
		try {
			// Any failure while parsing, creating or running the next action is logged and
			// swallowed.
			NdAction.Entity action = NdAction.Entity.parse(this.action, ACTION_PREFIX + SEPARATOR);
			if (action != null) {
				NdAction ndAction = NdAction.createAction(getActivity(), action.getAction());
				if (ndAction != null) {
					ndAction.setActivity(getActivity());
					ndAction.performAction(webView, action, null, false);
				}
			}
		} catch (Throwable e) {
			Logger.e(e);
		}
	}
	
	private void parseMessage(String result) {
		// Example: 'msg:Hi$$action:x' gives message 'Hi' (offsets 4 to 6) and action 'action:x'
		// (from offset 8); 'msg:Hi' gives only the message.
		if (result.startsWith(MSG_PREFIX)) {
			int index = result.indexOf(DELIMITER);
			if (index < 0) {
				this.message = result.substring(MSG_PREFIX_LENGTH); 
			} else if (index >= MSG_PREFIX_LENGTH) {
				this.message = result.substring(MSG_PREFIX_LENGTH, index);
				this.action = result.substring(index + DELIMITER_LENGTH);
			} else {
				ToastUtil.show(R.string.msg_error);
			}
		} else if (result.startsWith(ACTION_PREFIX)) {
			// The whole text is kept, prefix included, because loadAction parses it with the
			// 'action:' prefix.
			this.action = result; 
		}
	}
}
