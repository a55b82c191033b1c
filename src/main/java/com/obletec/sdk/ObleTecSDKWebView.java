/*
 * A WebView that adds a third-party user id from ObleTec.getInstance().getUserID() to the pages it
 * loads. URL loads get the id as a Thirdparty_Uid header, and POST loads get it appended to the
 * form body. Nothing is added when the id is empty or the caller already supplied the key.
 */
package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class ObleTecSDKWebView.
 * 对外提供的CMReadSDKWebView,请求时附加Thirdparty_Uid参数，如果无法获取则不附加
 */
public class ObleTecSDKWebView extends WebView {

    public ObleTecSDKWebView(Context context) {
        super(context);
    }

    public ObleTecSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObleTecSDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public ObleTecSDKWebView(Context context, AttributeSet attrs, int defStyle,
            boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, addThirdpartyUid(additionalHttpHeaders));
    }

    @Override
    public void loadUrl(String url) {

        // Passing null makes addThirdpartyUid create a fresh map, so plain loads still carry the
        // header.
        loadUrl(url, null);
    }

    /**
     * Returns the caller's own map changed in place, or a new map when given null; an existing
     * Thirdparty_Uid entry is left as it is.
     */
    private Map<String, String> addThirdpartyUid(
            Map<String, String> additionalHttpHeaders) {
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<String, String>();
        }

        // add UID parameter
        if (!additionalHttpHeaders.containsKey("Thirdparty_Uid") && !TextUtils.isEmpty(ObleTec
                        .getInstance().getUserID())) {
             additionalHttpHeaders.put("Thirdparty_Uid",   ObleTec.getInstance().getUserID());
        }

        return additionalHttpHeaders;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        //POST数据中没有UID参数时添加默认UID参数

        String originData = new String(postData);
        String tempOrderData =  originData;
        // add UID parameter
        if (!originData.contains("Thirdparty_Uid") && !TextUtils.isEmpty(ObleTec
                        .getInstance().getUserID())) {

            tempOrderData +=  "&Thirdparty_Uid=" +  ObleTec.getInstance().getUserID();

        }

        try {
            postData = tempOrderData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        super.postUrl(url, postData);
    }



}
