/*
 * Builds a GET request, with no body, that fetches the information for one content item identified
 * by contentId.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;

/**
 * 内容信息请求类
 *
 *
 */
public class ContentInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String contentId;

	@Override
	public void readFromBundle(Bundle bundle) {
		contentId = bundle.getString("contentId");
	}

	@Override
	public DownloadListener getMode() {
		return DownloadListener.GENERALIZATION_HTTP;
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(coiApiUrl + "/getContentInfo");
		// The contentId parameter name is always written, so a null id gives a URL that ends in
		// "?contentId=".
		buffer.append("?contentId=");
		if (contentId != null) {
			buffer.append(contentId);
		}

		return buffer.toString();
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashing are left to BaseRequest, and contentId is not compared here.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String getRequestBody() {
		return null;
	}

}
