/*
 * Describes a GET download of content drawn from a DownloadInfo object, whose contentId and bookId
 * become query parameters. The caller can set the mode, which otherwise defaults to the generic
 * HTTP mode. Optional extra headers are merged into the outgoing headers, and clone gives a
 * shallow copy so the request can be reused.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.download.model.DownloadInfo;
import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载内容请求
 *
 *
 */
public class DownloadContentRequest extends BaseRequest implements Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * addExtraHeaders copies these headers into each request, and null means there are none.
     */
    public HashMap<String, String> extraHeaders;

    private String appId = "YOUR_APP_ID";
    private DownloadListener mode;
    public DownloadInfo downloadData;

    public void setMode(DownloadListener mode) {
        this.mode = mode;
    }

    public DownloadInfo getDownloadData() {
        return downloadData;
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        // The bundle must be non-null, and downloadData must be set before getUrl runs because
        // getUrl dereferences it.
        downloadData = (DownloadInfo) bundle.getSerializable("downloadData");
        LogUtil.error("devuser_2", "mDownloadData is "+downloadData);
    }

    @Override
    protected void addExtraHeaders(Map<String, String> headers) {
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
    }

    @Override
    public String getUrl() {
        StringBuffer urlParam = new StringBuffer();

        urlParam.append(coiApiUrl + "/downloadContent?");
        
        if(!StringUtil.isBlank(downloadData.contentId)) {
        	urlParam.append("&contentId=");
        	urlParam.append(downloadData.contentId);
        }

        // bookId is sent under the chapterId parameter name.
        if(!StringUtil.isBlank(downloadData.bookId)) {
        	urlParam.append("&chapterId=");
        	urlParam.append(downloadData.bookId);
        }

        return urlParam.toString();
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadListener getMode() {
        // A null mode falls back to GENERALIZATION_HTTP, so calling setMode is optional.
        return mode == null ? DownloadListener.GENERALIZATION_HTTP : mode;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same downloadData and
        // extraHeaders objects as the original.
        return super.clone();
    }

    @Override
    public String getRequestBody() {
        return null;
    }
}
