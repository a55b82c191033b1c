/*
 * Gathers a download acknowledgement's fields from a Bundle and serialises them into a JSON body
 * that is POSTed to coiApiUrl plus "/downloadContentAck". readFromBundle must run before
 * getRequestBody, because the body is built only from the fields it sets.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载内容确认请求参数Bean，用于封装下载确认需要的参数。
 *
 *
 */
public class DownloadContentAckRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private String transactionId;
    private String contentId;
    private String isSuccessful;
    private String isNormal;
    private long size;
    private String errorCode;
    private long time;

    @Override
    public void readFromBundle(Bundle bundle) {
    	// Bundle.getString yields null for an absent key, and getLong yields 0.
    	transactionId = bundle.getString("transactionId");;
        contentId = bundle.getString("contentId");;
        isSuccessful = bundle.getString("isSuccessful");
        isNormal = bundle.getString("isNormal");
        size = bundle.getLong("size");
        // errorCode is read only when isSuccessful is exactly "1".
        if(isSuccessful != null) {
        	if("1".equals(isSuccessful)) {
        		errorCode = bundle.getString("errorCode");
        	}
        }
        time = bundle.getLong("time");
    }

    @Override
    public String getUrl() {
        return coiApiUrl + "/downloadContentAck";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadListener getMode() {
        return DownloadListener.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestBody() {
        JSONObject jsonTransData = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so an absent transactionId,
            // contentId or isNormal is simply left out of the JSON.
            jsonTransData.put("transactionId", transactionId);
            jsonTransData.put("contentId", contentId);
            // A non-numeric isSuccessful makes parseInt throw NumberFormatException, which this
            // method does not catch. A value of "1", for example, is sent as the number 1.
            if (isSuccessful != null) {
                jsonTransData.put("isSuccessful", Integer.parseInt(isSuccessful));
            }
            jsonTransData.put("isNormal", isNormal);
            // size and time are always present and are 0 when the Bundle lacked them.
            jsonTransData.put("size", size);
            jsonTransData.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity;
        try {
            entity = new StringEntity(jsonTransData.toString(), "UTF-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        // The JSON text is returned directly as the body string.
        return jsonTransData.toString();
    }
}
