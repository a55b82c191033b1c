/*
 * Turns an action request URL into a numeric action id by joining the ActionID parameter, the
 * siteid parameter if present, and, for ActionID 3001 on a URL that lacks "ndaction:" but contains
 * "&formtype=", the form type, then parsing the joined digits as one int. It returns -1 when
 * ActionID is empty or the joined key does not parse.
 */
package com.tormelin.zone.actionid;

import android.text.TextUtils;

import com.tormelin.helper.NumberParser;
import com.tormelin.zone.ndaction.ActionDispatcher;

public class ActionIdParser {
	public static int parseActionId(String actionRequestUrl) {
		int actionId = -1;
		String actionIdStr = ActionDispatcher.extractParam(actionRequestUrl, "ActionID=");
		if (!TextUtils.isEmpty(actionIdStr)) {
			String siteId = ActionDispatcher.extractParam(actionRequestUrl, "siteid=");
			String actionKey = actionIdStr;
			if (!TextUtils.isEmpty(siteId))
				actionKey += siteId;

			if (!TextUtils.isEmpty(actionRequestUrl) && !actionRequestUrl.contains("ndaction:")
					&& actionRequestUrl.contains("&formtype=")) {
				if (!TextUtils.isEmpty(actionIdStr) && actionIdStr.equalsIgnoreCase("3001")) {
					String FormTypeStr = ActionDispatcher.extractParam(actionRequestUrl, "formtype=");
					if (!TextUtils.isEmpty(FormTypeStr)) {
						try {
							int FormTypeInt = Integer.parseInt(FormTypeStr);
							// The form type is appended as a parsed int, so leading zeros drop:
							// ActionID 3001, no siteid and formtype=05 give key "30015".
							actionKey += FormTypeInt;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			try {
				actionId = NumberParser.parseInt(actionKey, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return actionId;
	}
}
