/*
 * Base class for presenters that each run one remote request. execute builds a request for the
 * subclass's RequestType, fills it from a bundle and enqueues it on HttpMessageQueue with a
 * per-presenter callback. When the reply returns, BasePresenterResultCallback calls the subclass's
 * handleResult, which usually reads the JSON body from a cache file named after the current
 * request. Static fields hold a remote service and two parallel pending lists shared by every
 * presenter; BasePresenterConnection drains the lists once the service connects.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.httpservice.aidl.RemoteRequester;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.core.HttpMessageQueue;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.request.ChapterInfoRequest;
import com.obletec.sdk.request.ChapterListRequest;
import com.obletec.sdk.request.ContentInfoRequest;
import com.obletec.sdk.request.DownloadContentAckRequest;
import com.obletec.sdk.request.DownloadContentRequest;
import com.obletec.sdk.request.OrderRequest;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.PathUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class BasePresenter {
	
	/**
	 * Set by execute; getCacheFileName and the subclass onPrepare read it, so they see the last
	 * request this presenter ran.
	 */
	protected BaseRequest request;

	private int requestId;

	/**
	 * Holds the last body read by readCachedResponse, which subclasses parse and quote in error
	 * text.
	 */
	protected String responseText;

	protected Context context;

	protected Handler handler;

	protected ResultCallback callback;

	protected static RemoteRequester service;

	/**
	 * Parallel with pendingCallbacks: the request at index i goes with the callback at index i.
	 */
	static List<BaseRequest> pendingRequests = new ArrayList<BaseRequest>();

	static List<ResultCallback> pendingCallbacks = new ArrayList<ResultCallback>();

	private static ServiceConnection serviceConnection = new BasePresenterConnection();
	
	public BasePresenter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// One callback per presenter, so each reply it delivers comes back to this instance.
		this.callback = new BasePresenterResultCallback(this);
	}

    public final int execute(Bundle bundle) {
        // A new id is drawn on each call, set on the request and returned to the caller.
        generateRequestId();

        RequestType type = getRequestType();
        BaseRequest input = createRequest(type);

        // Subclasses may edit the bundle here before readFromBundle copies its values into the
        // request.
        prepareBundle(bundle);

        // The request is stored before onPrepare so subclass hooks can reach it through this
        // field.
        this.request = input;
        request.setRequestId(requestId);

        request.readFromBundle(bundle);

        onPrepare();

		HttpMessageQueue.getInstance().enqueue(input, callback);
        return requestId;
    }

	/**
	 * Six of the nine types map to a request class, with access_token mapping to OrderRequest;
	 * checkAgentOrder, checkBindPayMsisdn and LOGOUT fall through to default and yield null.
	 */
	private BaseRequest createRequest(RequestType type) {
		BaseRequest request = null;
		switch (type) {
		case getContentInfo:
			request = new ContentInfoRequest();
			break;
		case getChapterInfo:
			request =  new ChapterInfoRequest();
			break;
		case getChapterList:
			request = new ChapterListRequest();
			break;
		case downloadContent:
			 request = new DownloadContentRequest();
			break;
		case access_token:
            request = new OrderRequest();
            break;
		case downloadContentAck:
            request = new DownloadContentAckRequest();
            break;
		default:
			break;
		}
		return request;
	}

    protected void onPrepare() {
    }

	protected abstract RequestType getRequestType();
	
	public abstract void handleResult(String resultCode, Bundle result);
	
	public void prepareBundle(Bundle bundle) {
	}

	protected String getCacheFileName() {
		if (request == null) {
			return null;
		} 
		
		// Example: a ChapterInfoRequest with extra params "abc" gives
		// <cacheDir>ChapterInfoRequest_abc.json, and blank params give
		// <cacheDir>ChapterInfoRequest.json; the name is appended straight onto the directory
		// path.
		StringBuilder builder = new StringBuilder(PathUtil.getCreatedCacheDirPath());
		builder.append(request.getClass().getSimpleName());
		if (!StringUtil.isBlank(request.getExtraParams())) {
			builder.append("_").append(request.getExtraParams());
		}
		builder.append(".json");
		String cacheFileName = builder.toString();
		return cacheFileName;
	}
	
	
	protected String readCachedResponse() {
		String fileName = getCacheFileName();
		FileInputStream inputStream = null;
		StringBuffer buffer = null;
		try {
			// A null file name or a missing file throws here and is caught, and the method returns
			// null; a failure partway through reading returns the text read so far.
			inputStream = new FileInputStream(new File(fileName));
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, so lines are joined with nothing between them.
				buffer.append(line);
			}
		} catch (Exception e) {
			LogUtil.error("AbsPresenter","get doc from filename error : " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		String doc = null;
		if (buffer != null) {
			doc = buffer.toString();
		}
		return doc;
	}

	protected void generateRequestId() {
		// Math.random returns a value in [0,1), so ids range from 0 to 999999.
		requestId = (int) ( Math.random() * 1000000);
	}


}
