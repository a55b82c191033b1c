/*
 * Abstract base for the SDK's HTTP requests. Subclasses supply the URL, HTTP method, listener mode
 * and body, and load their own parameters from a Bundle through readFromBundle. The base class
 * assembles the common headers. The static endpoint fields are shared by every request and are
 * rewritten once, when the class is first loaded, according to ObleTec.mServerType. That value
 * must therefore be set before any request class is touched.
 */
package com.obletec.sdk.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.core.HttpConfig;
import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.util.SdkConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest implements Serializable {

    private static final long    serialVersionUID     = 1L;
    private int                  requestId;
    /**
     * One map per request instance, reused by buildHeaders. A map returned earlier is cleared and
     * refilled by the next call on the same request.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    /**
     * Public, static and mutable, so any assignment changes the value for every request.
     */
    public static String  protocolVersion             = "3";
    public static String  thirdOrderUrl               = "http://wap.reader.example/rbc/thirdpart/order";
    public static String  thirdOrder2Url              = "http://wap.reader.example/r/thirdparty/thirdorder2";
    public static String  bindMsisdnUrl               = "http://wap.reader.example/rbc/thirdpart/bindMsisdn";
    public static String  unbindMsisdnUrl             = "http://wap.reader.example/r/thirdpart/unbindMsisdn";
    public static String  portalUrl                   = "http://wap.reader.example/rbc/p/zhanxiansy.jsp";
    public static String  checkAgentOrderUrl          = "http://wap.reader.example/r/thirdparty/checkAgentOrder";
    public static String  checkBindPayMsisdnUrl       = "http://wap.reader.example/r/thirdparty/checkBindPayMsisdn";
    /**
     * Package-private, so only classes in this package can build on these two endpoints; for
     * example, DownloadContentAckRequest appends "/downloadContentAck" to coiApiUrl.
     */
    static String         tokenUrl                    = "http://wap.reader.example/sso/token4sdk";
    static String         coiApiUrl                   = "http://coi.reader.example:8092/coi/api";

    // 根据服务器类型选择接口地址
    static {
        // Runs once at class initialisation, so a later change to mServerType has no effect on
        // these URLs. No branch reassigns portalUrl, so it always keeps its initial value.
        switch (ObleTec.mServerType) {
            // Derived from SdkConfig.serverUrl as it stands at class load time.
            case FORMAL:
                tokenUrl = SdkConfig.serverUrl + "/sso/token4sdk";
                coiApiUrl = SdkConfig.serverUrl + "/coi/api";
                thirdOrder2Url = SdkConfig.serverUrl + "/r/thirdparty/thirdorder2";
                thirdOrderUrl = SdkConfig.serverUrl + "/r/thirdparty/thirdorder";
                bindMsisdnUrl = SdkConfig.serverUrl + "/r/thirdpart/bindMsisdn";
                unbindMsisdnUrl = SdkConfig.serverUrl + "/r/thirdpart/unbindMsisdn";
                checkAgentOrderUrl = SdkConfig.serverUrl + "/r/thirdparty/checkAgentOrder";
                checkBindPayMsisdnUrl = SdkConfig.serverUrl + "/r/thirdparty/checkBindPayMsisdn";
                protocolVersion = "3";
                break;

            case TEST:
                tokenUrl = "http://203.0.113.173:8088/sso/token4sdk";
                coiApiUrl = "http://203.0.113.143:9813/cop/api";
                thirdOrder2Url = "http://203.0.113.144:9803/r/thirdparty/thirdorder2";
                thirdOrderUrl = "http://203.0.113.144:9803/r/thirdparty/thirdorder";
                bindMsisdnUrl = "http://203.0.113.142/r/thirdpart/bindMsisdn";
                unbindMsisdnUrl = "http://203.0.113.142/r/thirdpart/unbindMsisdn";
                checkAgentOrderUrl = "http://203.0.113.142/r/thirdparty/checkAgentOrder";
                checkBindPayMsisdnUrl = "http://203.0.113.142/r/thirdparty/checkBindPayMsisdn";
                protocolVersion = "3";
                break;

            // Any other server type leaves every field at its initialiser.
            default:
                break;
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Hook that adds nothing by default. It runs after the map is cleared and before the common
     * headers are added, so a common header with the same key replaces the subclass's value.
     */
    protected void addExtraHeaders(Map<String, String> headers) {
    }

    public String getExtraParams() {
        return null;
    }

    public abstract String getUrl();

    public abstract DownloadListener getMode();

    public abstract HttpMethod getHttpMethod();

    public abstract String getRequestBody();

    public abstract void readFromBundle(Bundle bundle);

    /**
     * Final, so no subclass can bypass the common headers.
     */
    public final Map<String, String> buildHeaders() {
        headers.clear();
        addExtraHeaders(headers);
        ObleTec obletecInstance = ObleTec.getInstance();
        // An OrderRequest receives only the subclass headers plus Thirdparty_Uid; every other
        // request also gets the SDK identification headers.
        if (!(this instanceof OrderRequest)) {
            if (!TextUtils.isEmpty("1.0.0")) {
                headers.put("x-obletec-api-version", "1.0.0");
            }
            if (!TextUtils.isEmpty("CMREADBC_Android_WH_V2.01_130807")) {
                headers.put("x-obletec-sdk-version", "CMREADBC_Android_WH_V2.01_130807");
            }
            // An empty or null client ID, token or channel code omits that header instead of
            // sending an empty value.
            if (!TextUtils.isEmpty(obletecInstance.getClientID())) {
                headers.put("x-obletec-client-id",
                        obletecInstance.getClientID());
            }

            if (!TextUtils.isEmpty(obletecInstance.getTokenID())) {
                // The token is sent as the whole Authorization value, with no scheme prefix.
                headers.put("Authorization",
                        obletecInstance.getTokenID());
            }

            // Added unconditionally, unlike the neighbouring headers.
            headers.put("x-obletec-sdk-hash", HttpConfig.getClientHash());

            if (!TextUtils.isEmpty(obletecInstance.getChannelCode())) {
                headers.put("x-obletec-channel-code",
                        obletecInstance.getChannelCode());
            }

            headers.put("User-Agent", SdkConfig.buildUserAgent());
        }

        // Checked for every request type, including OrderRequest.
        if (!TextUtils.isEmpty(obletecInstance.getUserID())) {
            headers.put("Thirdparty_Uid", obletecInstance.getUserID());
        }

        // The internal map itself is returned, not a copy.
        return headers;
    }

}
