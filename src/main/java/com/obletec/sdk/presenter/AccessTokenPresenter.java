/*
 * Handles the reply to an access-token request, for which BasePresenter builds an OrderRequest.
 * When the result arrives, this class reads the cached JSON reply, turns it into a TokenInfo or an
 * error, and posts the outcome to the handler with what 1010. On a successful reply it may update
 * the DRM user id and start a background DownloadThread. It may also replace the token held by the
 * ObleTec singleton and then sync cookies.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.drm.DrmService;
import com.obletec.sdk.httpservice.common.JsonResponse;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.parser.DownloadThread;
import com.obletec.sdk.util.CookieHelper;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.StringUtil;

import org.json.JSONException;

public class AccessTokenPresenter extends BasePresenter {

	public AccessTokenPresenter(Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public void handleResult(String resultCode, Bundle result) {
		Message msg = Message.obtain();
		// A missing or non-numeric code becomes -1; for example "200" gives 200 and "abc" gives
		// -1.
		int code = -1;
		if (!TextUtils.isEmpty(resultCode)) {
			try {
				code = Integer.parseInt(resultCode);
			} catch (NumberFormatException e) {
			}
		}
		// The bundle is cloned so the keys added here do not change the one the caller passed in.
		Bundle data = (result == null ? new Bundle() : (Bundle) result.clone());
		data.putInt("resultCode", code);

		// The reply body is read from the cache file named after the request, not from result.
		responseText = this.readCachedResponse();

		if (!TextUtils.isEmpty(responseText)) {
			try {
				JsonResponse response = new JsonResponse(responseText);
				if (response != null) {
					// Success here means the raw code string "200", while the other presenters
					// test for 0; any other code goes down the error path even when a body is
					// present.
					if ("200".equalsIgnoreCase(resultCode)) {
						handleTokenResponse(data, response);
					} else {
						handleErrorResponse(data, response);
					}
				}
			} catch (JSONException e) {
				// Parse failures still reach the handler, with isSuccess false and the raw text in
				// errorInfo.
				data.putBoolean("isSuccess", false);
				data.putString("errorInfo", "json parser exception: "
						+ this.responseText);
				e.printStackTrace();
			} catch (Exception e) {
				data.putBoolean("isSuccess", false);
				data.putString("errorInfo", "exception: " + this.responseText);
				e.printStackTrace();
			}
		} else {
			data.putBoolean("isSuccess", false);
			data.putString("errorInfo", "json is null, resultCode = "
					+ resultCode);
		}

		msg.setData(data);
		msg.what = 1010;
		handler.sendMessage(msg);
	}

	private void handleErrorResponse(Bundle data, JsonResponse response) {
		data.putBoolean("isSuccess", false);
		data.putString("errorInfo", response.getString("error"));
	}

	private void handleTokenResponse(Bundle data, JsonResponse response) {
		TokenInfo token = new TokenInfo();
		token.tokenid = response.getString("access_token");
		token.expires_in = response.getString("expires_in");
		token.token_type = response.getString("token_type");
		token.token_state = response.getString("token_state");
		token.ext_uid = response.getString("ext_uid");
		// When ext_uid differs from the DRM user id, compared case-insensitively, it becomes the
		// new user id and a DownloadThread starts with no content and mode 1.
		if (!StringUtil.isBlank(token.ext_uid)) {
			if (!token.ext_uid.equalsIgnoreCase(DrmService.userId)) {
				DrmService.userId = token.ext_uid;
				new DownloadThread(null, null, null,
						1).start();
			}
			// The stored token is replaced and cookies resynced only when the user or the token id
			// has changed, so receiving an identical token again causes no cookie sync.
			if (!token.ext_uid.equalsIgnoreCase(ObleTec.getInstance()
					.getTokenExtUid())
					|| !TextUtils.equals(token.tokenid, ObleTec.getInstance().getTokenID())) {
				ObleTec.getInstance().setAccessToken(token);
				CookieHelper.syncCookies(ObleTec.getInstance().getAppContext());
			}
		}
		// Success is decided by the token held by ObleTec, not by the parsed token, so a blank
		// ext_uid with an earlier stored token still succeeds.
		if (!TextUtils.isEmpty(ObleTec.getInstance().getTokenID())) {
			data.putBoolean("isSuccess", true);
			data.putSerializable("token", token);
		} else {
			data.putBoolean("isSuccess", false);
			data.putString("errorInfo", response.getString("error"));
		}

		LogUtil.error("devuser", "ext_uid = " + token.ext_uid);
		// Only whether the token is set is logged, so its value stays out of the log.
		LogUtil.error("devuser", "access_token is " + (TextUtils.isEmpty(token.tokenid) ? "empty" : "set"));
		LogUtil.error("devuser", "access_token json length : " + this.responseText.length());
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.access_token;
	}

}
