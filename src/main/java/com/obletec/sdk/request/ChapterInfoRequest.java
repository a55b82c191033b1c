/*
 * Builds a GET request for a chapter's body text, sending its values as query parameters on the
 * coiApiUrl path with no body and no extra headers. getUrl reads the public fields, so they must
 * be set first, either directly or through readFromBundle. hashCode and equals cover all six
 * fields, so two requests with the same values match.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;

import java.util.Map;

/**
 * 章节正文检索请求
 * 
 *
 */
public class ChapterInfoRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Query values are kept as strings, and a null value leaves its parameter out of the URL.
	 */
	public String contentId;
	public String chapterId;
	public String pageOrder;
	public String catalogId;
	public String offset;
	public String numberOfPages;

	@Override
	protected void addExtraHeaders(Map<String, String> headers) {

	}

	@Override
	public void readFromBundle(Bundle bundle) {
		// A null bundle leaves every field as it was.
		if(bundle != null) {
			catalogId = bundle.getString("catalogId");
			contentId = bundle.getString("contentId");
			chapterId = bundle.getString("chapterId");
			pageOrder = bundle.getString("pageOrder");
			offset = bundle.getString("offset");
			numberOfPages = bundle.getString("numberOfPages");
		}
	}

	@Override
	public DownloadListener getMode() {
		return DownloadListener.GENERALIZATION_HTTP;
	}

	@Override
	public String getUrl() {
		// Every parameter is added with a leading '&', so the code does not have to track which
		// parameter comes first.
		String url = coiApiUrl + "/getChapterInfo";
		
		if(contentId != null) {
			url +=  "&contentId="+contentId;
		}
		
		if(chapterId != null) {
			url +=  "&chapterId="+chapterId;
		}
		
		if(pageOrder != null) {
			url +=  "&pageOrder="+pageOrder;
		}
		
		if(offset != null) {
			url +=  "&offset="+offset;
		}
		
		if(numberOfPages != null) {
			url +=  "&numberOfPages="+numberOfPages;
		}
		// Turns the first '&' into '?', so base + "/getChapterInfo&contentId=7&offset=0" becomes
		// ".../getChapterInfo?contentId=7&offset=0". When every field is null there is no '&', and
		// the URL is the bare path.
		url = url.replaceFirst("&", "?");
		return url;
	}

	@Override
	public String getRequestBody() {
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the 31-multiplier hash over the same six fields that equals compares, with null
		// counted as 0, so equal requests give equal hashes.
		result = prime * result + ((offset == null) ? 0 : offset.hashCode());
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((pageOrder == null) ? 0 : pageOrder.hashCode());
		result = prime * result + ((numberOfPages == null) ? 0 : numberOfPages.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// Requires an exact class match, so an instance of any subclass never equals a
		// ChapterInfoRequest.
		if (getClass() != object.getClass())
			return false;
		ChapterInfoRequest request = (ChapterInfoRequest) object;
		if (offset == null) {
			if (request.offset != null)
				return false;
		} else if (!offset.equals(request.offset))
			return false;
		if (catalogId == null) {
			if (request.catalogId != null)
				return false;
		} else if (!catalogId.equals(request.catalogId))
			return false;
		if (chapterId == null) {
			if (request.chapterId != null)
				return false;
		} else if (!chapterId.equals(request.chapterId))
			return false;
		if (contentId == null) {
			if (request.contentId != null)
				return false;
		} else if (!contentId.equals(request.contentId))
			return false;
		if (pageOrder == null) {
			if (request.pageOrder != null)
				return false;
		} else if (!pageOrder.equals(request.pageOrder))
			return false;
		if (numberOfPages == null) {
			if (request.numberOfPages != null)
				return false;
		} else if (!numberOfPages.equals(request.numberOfPages))
			return false;
		return true;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.HTTP_GET;
	}

}
