/*
 * Starts the pay number binding check and turns its JSON reply into a Bundle. checkBindStatus
 * launches a CheckBindPayMsisdnTask for the url, which sends every entry of params as query
 * parameters and posts the result to handler.
 */
package com.obletec.sdk.httpservice.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindPayMsisdn  extends BaseHttpTask{
	HashMap<String, String> params = new HashMap();
	Handler handler;
	Context context;

	public CheckBindPayMsisdn(Context context, HashMap<String, String> params, Handler handler) {
		this.params = params;
		this.handler = handler;
		this.context = context;
	}

	public void checkBindStatus(String url) {
		LogUtil.warn("[CheckBindPayMsisdn]", "url = " + url);
		new CheckBindPayMsisdnTask(this, url).execute(new Void[0]);
	}

	/**
	 * resultCode is always copied; isBind is added only when resultCode is 200, and payMsisdn only
	 * when bound. Example: {"resultCode":200,"isBind":false} gives resultCode 200 and isBind
	 * false. Any JSON error sets resultCode to -1 but keeps keys already put.
	 */
	protected Bundle parseBindResult(String result) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(result);

			int resultCode = jsonObject.getInt("resultCode");
			bundle.putInt("resultCode", resultCode);
			if (resultCode == 200) {
				boolean resultBind = jsonObject.getBoolean("isBind");
				bundle.putBoolean("isBind", resultBind);
				if (resultBind)
					bundle.putLong("payMsisdn",jsonObject.getLong("payMsisdn"));
			} 
		} catch (JSONException e) {
			bundle.putInt("resultCode", -1);
			e.printStackTrace();
		}
		
		return bundle;
	}
}
