/*
 * Performs the binding check off the main thread and reports it through the owner's Handler.
 * requestBindStatus turns every entry of the owner's params into the query string and attaches the
 * stored cookie and a Thirdparty_Uid header when a user id exists. It runs the GET on a new client
 * with the owner's timeouts and saves one cookie back. It then posts message 3072 carrying
 * responseCode plus the fields from parseBindResult.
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
import java.util.Map;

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

class CheckBindPayMsisdnTask extends AsyncTask {
	final CheckBindPayMsisdn owner;
	private final String url;

	CheckBindPayMsisdnTask(CheckBindPayMsisdn owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	protected Void requestBindStatus(Void... params) {
		String requestParams = "";
		List<NameValuePair> localList = new LinkedList();

		// Every entry of the owner's map becomes a query pair in HashMap iteration order, so the
		// parameter order is not fixed. Keys and values must be strings.
		Iterator nameValueIter = owner.params.entrySet().iterator();
		while (nameValueIter.hasNext()) {
			Map.Entry nameValue = (Map.Entry) nameValueIter.next();
			NameValuePair nameValuePair = new BasicNameValuePair(
					(String) nameValue.getKey(), (String) nameValue.getValue());
			localList.add(nameValuePair);
		}
		requestParams = URLEncodedUtils.format(localList, "UTF-8");

		HttpGet getHeader = new HttpGet(this.url + "?" + requestParams);
		String cookie = CookieHelper.getCookie(ObleTec.getInstance().getAppContext(), this.url);
		getHeader.setHeader("Cookie", cookie);

		String userId = ObleTec.getInstance().getUserID();
		if (!TextUtils.isEmpty(userId))
			getHeader.setHeader("Thirdparty_Uid", userId);

		// A new client per run, stored on the owner, so its cookie store holds only what this
		// response sets.
		owner.httpClient = new DefaultHttpClient();
		HttpParams localObject = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(localObject,
				owner.connectTimeout);

		HttpConnectionParams.setSoTimeout(localObject,
				owner.soTimeout);

		owner.httpClient.setParams(localObject);

		Message localMessage = Message.obtain();
		localMessage.what = 3072;

		Bundle bundle = new Bundle();
		// These defaults are what the handler gets when the request or the parse never completes.
		bundle.putInt("responseCode", -1000);
		bundle.putInt("resultCode", -1);
		try {
			HttpResponse localHttpResponse = owner.httpClient.execute(getHeader);
			int resCode = localHttpResponse.getStatusLine().getStatusCode();
			// Recorded before the body is read, so a read failure replaces it with a negative code
			// below.
			bundle.putInt("responseCode", resCode);

			String result = EntityUtils.toString(localHttpResponse.getEntity(),
					"utf-8");

			LogUtil.debug("[CheckBindPayMsisdn]", "resCode = " + resCode);
			LogUtil.debug("[CheckBindPayMsisdn]", "result json = " + result);

			List<Cookie> cookies = ((AbstractHttpClient) owner.httpClient)
					.getCookieStore().getCookies();
			// Only the first cookie is saved, and only its value, without name or path.
			if (cookies.size() > 0) {
				String cookieStr = ((Cookie) cookies.get(0)).getValue();
				CookieHelper.setCookie(owner.context, this.url, cookieStr);
			}
			// putAll overwrites the default resultCode with the parsed one and adds isBind and
			// payMsisdn when present.
			bundle.putAll(owner.parseBindResult(result));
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
			// Sent in finally, so the handler gets one message per run whatever happened above.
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
		return requestBindStatus((Void[]) params);
	}

}
