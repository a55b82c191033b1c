/*
 * Starts the agent order check for one content item and parses its reply. checkOrder copies
 * contentId and chapterId from params into the fields that CheckAgentOrderTask reads, then runs
 * the task on url. The task posts the outcome to handler.
 */
package com.obletec.sdk.httpservice.task;

import android.content.Context;
import android.os.Handler;

import com.obletec.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgentOrder extends BaseHttpTask {
	HashMap<String, String> params = new HashMap();
	String contentId = "";
	String chapterId = "";
	Handler handler;
	Context context;

	public CheckAgentOrder(Context context, HashMap<String, String> params, Handler handler) {
		this.params = params;
		this.handler = handler;
		this.context = context;
	}

	public void checkOrder(String url) {
		this.contentId = ((String) this.params.get("contentId"));
		this.chapterId = ((String) this.params.get("chapterId"));

		LogUtil.warn("[CheckAgentOrder]", "url = " + url);
		new CheckAgentOrderTask(this, url).execute(new Void[0]);
	}

	/**
	 * Returns the boolean result field. A body that is not JSON or lacks a boolean result gives
	 * false, so {"result":true} gives true and {} gives false.
	 */
	protected Boolean parseResult(String result) {
		boolean flag = false;
		try {
			JSONObject object = new JSONObject(result);

			flag = object.getBoolean("result");
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return Boolean.valueOf(flag);
	}
}
