/*
 * Builds a GET request for a book's volume structure or chapter catalogue, paged with start and
 * count. The values come from a Bundle, go into the query string of the coiApiUrl path, and also
 * drive equality and hashing. The request has no body.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.util.StringUtil;

/**
 * 卷组结构或章节目录列表请求
 * 
 *
 */
public class ChapterListRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	public String contentId;
	public String start;
	public String count;

	@Override
	public void readFromBundle(Bundle bundle) {
		// The bundle must be non-null, and a key that is absent sets its field to null.
		contentId = bundle.getString("contentId");
		count = bundle.getString("count");
		start = bundle.getString("start");
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer();
		// The '?' is written together with contentId, and the paging values follow with '&', for
		// example ?contentId=9&start=0&count=20.
		buffer.append(coiApiUrl + "/getChapterList");
		
		if(contentId != null)
			buffer.append("?contentId=" + contentId);
		// A start or count that StringUtil.isBlank rejects is left off the URL.
		if(!StringUtil.isBlank(start)) {
			buffer.append("&start=" + start);
		}
		
		if(!StringUtil.isBlank(count)) {
			buffer.append("&count=" + count);
		}

		return buffer.toString();
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.HTTP_GET;
	}
	
	@Override
	public int hashCode() {
		// Hashes the three fields that equals checks, with null counted as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((count == null) ? 0 : count.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		ChapterListRequest request = (ChapterListRequest) object;
		if (contentId == null) {
			if (request.contentId != null)
				return false;
		} else if (!contentId.equals(request.contentId))
			return false;
		if (count == null) {
			if (request.count != null)
				return false;
		} else if (!count.equals(request.count))
			return false;
		if (start == null) {
			if (request.start != null)
				return false;
		} else if (!start.equals(request.start))
			return false;
		return true;
	}

	@Override
	public DownloadListener getMode() {
		return DownloadListener.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestBody() {
		return null;
	}

}
