/*
 * Wraps a parsed JSON object and reads its top-level fields through getters that never throw. A
 * missing key or a value of the wrong type gives a default instead: an empty string, 0, false or
 * null. The original text is kept next to the parsed object.
 */
package com.obletec.sdk.httpservice.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 用来处理解析后的响应数据
 * </pre>
 */
public class JsonResponse {

	/** 用来转为json **/
	private JSONObject jsonObject;
	protected String rawJson = "";
	
	/** 构造函数 **/
	public JsonResponse(String jsonString) throws JSONException {
		super();
		// Invalid JSON throws here, so a constructed instance always holds a parsed object.
		jsonObject = new JSONObject(jsonString);
		// Kept protected so subclasses can read the exact input text.
		rawJson = jsonString;
	}	
	
	/**
	 * 获取字符串
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		String str = "";
		try {
			// The has() check treats the two failure cases differently. A missing key quietly
			// returns the default. A value of the wrong type also returns the default, but prints
			// a stack trace first.
			if (jsonObject.has(key))
				str = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取longer型数据
	 * 
	 * @param key
	 * @return
	 */
	public long getLong(String key) {
		long result = 0;
		try {
			if (jsonObject.has(key))
				result = jsonObject.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取JsonObject型数据
	 * 
	 * @param key
	 * @return
	 */
	public JSONObject getJsonObject(String key) {
		JSONObject objectJson = null;
		try {
			if (jsonObject.has(key))
				objectJson = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objectJson;
	}

	/**
	 * 获取JsonArray型数据
	 * 
	 * @param key
	 * @return
	 */
	public JSONArray getJsonArray(String key) {
		JSONArray result = null;
		try {
			if (jsonObject.has(key))
				result = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取int型数据
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		int result = 0;
		try {
			if (jsonObject.has(key))
				result = jsonObject.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取boolen型数据
	 * 
	 * @param key
	 * @return
	 */
	public boolean getBoolean(String key) {
		boolean result = false;
		try {
			if (jsonObject.has(key))
				result = jsonObject.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}	
}
