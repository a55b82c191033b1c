/*
 * Performs the agent order check off the main thread and reports it through the owner's Handler.
 * requestOrder builds a GET whose query holds contentId and, when not empty, chapterId. It
 * attaches the stored cookie for the url and a Thirdparty_Uid header when a user id exists, then
 * runs the request on a new client with the owner's timeouts. Cookies from the response are saved
 * back through CookieHelper. The outcome reaches the handler as message 3071, whose Bundle carries
 * contentId, chapterId, responseCode and result.
 */
package com.obletec.sdk.httpservice.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.util.CookieHelper;
import com.obletec.sdk.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class CheckAgentOrderTask extends AsyncTask {
	final CheckAgentOrder owner;
	private final String url;

	CheckAgentOrderTask(CheckAgentOrder owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	protected Void requestOrder(Void... params) {
		String str = "";

		// Example: contentId 42 and chapterId 7 give the query contentId=42&chapterId=7, while an
		// empty chapterId is left out and gives contentId=42.
		List<NameValuePair> localList = new LinkedList();
		localList.add(new BasicNameValuePair("contentId",
				owner.contentId));
		if (!TextUtils.isEmpty(owner.chapterId))
			localList.add(new BasicNameValuePair("chapterId",
					owner.chapterId));
		str = URLEncodedUtils.format(localList, "UTF-8");

		HttpGet getHeader = new HttpGet(this.url + "?" + str);
		String cookie = CookieHelper.getCookie(ObleTec.getInstance()
				.getAppContext(), this.url);
		getHeader.setHeader("Cookie", cookie);
		String userId = ObleTec.getInstance().getUserID();
		if (!TextUtils.isEmpty(userId))
			getHeader.setHeader("Thirdparty_Uid", userId);
		// A new client per run, stored on the owner, so each check starts with an empty cookie
		// store apart from the Cookie header set above.
		owner.httpClient = new DefaultHttpClient();
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams,
				owner.connectTimeout);

		HttpConnectionParams.setSoTimeout(httpParams,
				owner.soTimeout);

		owner.httpClient.setParams(httpParams);

		Message localMessage = Message.obtain();
		localMessage.what = 3071;

		Bundle bundle = new Bundle();
		bundle.putString("contentId",
				owner.contentId);
		if (!TextUtils.isEmpty(owner.chapterId)) {
			bundle.putString("chapterId",
					owner.chapterId);
		}
		// These defaults are what the handler gets if execute fails before a status is known.
		bundle.putInt("responseCode", -1000);
		bundle.putBoolean("result", false);
		try {
			HttpResponse localHttpResponse = owner.httpClient.execute(getHeader);
			int resCode = localHttpResponse.getStatusLine().getStatusCode();
			// The status is recorded before the body is read, so a failure while reading the body
			// replaces it with a negative code below.
			bundle.putInt("responseCode", resCode);

			String result = EntityUtils
					.toString(localHttpResponse.getEntity(), "utf-8");
			LogUtil.debug("[CheckAgentOrder]", "resCode = " + resCode);
			LogUtil.debug("[CheckAgentOrder]", "result json = " + result);
			
			
			// Every cookie the server set is written back for this url as name=value;path=path.
			Iterator iterator = ((AbstractHttpClient) owner.httpClient ).getCookieStore().getCookies().iterator();
			while (iterator.hasNext()) {
				Cookie cookie1 = (Cookie) (iterator.next());
				String cookieStr = cookie1.getName() + "="
						+ cookie1.getValue() + ";path="
						+ cookie1.getPath();
				CookieHelper.setCookie(owner.context, this.url, cookieStr);
			}
			
			// result becomes true only if the body parses and its result field is true.
			bundle.putBoolean("result", owner.parseResult(result)
					.booleanValue());
		} catch (ConnectTimeoutException e) {
			bundle.putInt("responseCode", -1003);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			bundle.putInt("responseCode", -1002);
			e.printStackTrace();
		} catch (IOException e) {
			bundle.putInt("responseCode", -1001);
			e.printStackTrace();
		} catch (Exception e) {
			bundle.putInt("responseCode", -1000);
			e.printStackTrace();
		} finally {
			// Sent in finally, so the handler gets one message per run whether or not the request
			// worked.
			localMessage.setData(bundle);
			owner.handler.sendMessage(localMessage);
		}
		return null;
	}

	/**
	 * execute(new Void[0]) passes a Void array, so the cast holds.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return requestOrder((Void[]) params);
	}

}
