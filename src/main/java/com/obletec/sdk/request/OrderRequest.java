/*
 * Builds a POST to the token endpoint that carries all of its parameters in the query string and
 * has no body. The client id, redirect URI and channel code come from the ObleTec singleton, while
 * the grant type, auth code and sign algorithm come from SdkConfig. The user id, account and
 * nickname are added only when they are present. Nothing is read from the Bundle, so the URL
 * reflects the singleton's state at the moment getUrl runs.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.util.SdkConfig;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderRequest extends BaseRequest {

    private static final long serialVersionUID = 5899877012744538086L;

    public void readFromBundle(Bundle bundle) {
    }

    public String getUrl() {
        ObleTec obletecInstance = ObleTec.getInstance();
        StringBuffer urlParam = new StringBuffer();

        urlParam.append(tokenUrl + "?");
        urlParam.append("client_id=");
        urlParam.append(obletecInstance.getClientID());
        urlParam.append("&redirect_uri=");
        urlParam.append(obletecInstance.getRedirectUri());
        urlParam.append("&grant_type=");
        urlParam.append(SdkConfig.grantType);
        urlParam.append("&code=");
        // The code value is built anew by SdkConfig.buildAuthToken each time getUrl runs.
        urlParam.append(SdkConfig.buildAuthToken());
        urlParam.append("&e_c=");
        urlParam.append(obletecInstance.getChannelCode());
        
        if(!StringUtil.isBlank(obletecInstance.getUserID())) {
            urlParam.append("&e_uid=");
            urlParam.append(obletecInstance.getUserID());
        }
        
        // Account and nickname are URL-encoded as UTF-8 because they can contain spaces or
        // non-ASCII text, while the user id and the other values are appended as they are. The
        // catch is there because URLEncoder.encode declares a checked exception.
        try {
            if (!StringUtil.isBlank(obletecInstance.getUserAccount()))
            {
                urlParam.append("&e_acount=");
                urlParam.append(URLEncoder.encode(obletecInstance.getUserAccount(), "utf-8"));
            }
    
            if (!StringUtil.isBlank(obletecInstance.getUserNickname()))
            {
                urlParam.append("&e_nickname=");
                urlParam.append(URLEncoder.encode(obletecInstance.getUserNickname(), "utf-8"));
            }
        }catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // e_ca is always the last parameter, after the optional user fields.
        urlParam.append("&e_ca=");
        urlParam.append(SdkConfig.signAlgorithm);

        return urlParam.toString();
    }

    public HttpMethod getHttpMethod() {
        return HttpMethod.HTTP_POST;
    }

    public DownloadListener getMode() {
        return DownloadListener.GENERALIZATION_HTTP;
    }

    public String getRequestBody() {
        return null;
    }

}
