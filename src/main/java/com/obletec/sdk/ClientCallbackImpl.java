package com.obletec.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.NetworkUtil;
import com.obletec.sdk.util.SimUtil;
import com.obletec.sdk.util.SmsSender;
import com.obletec.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************
 * 
 * CMSDK 客户端回调实现
 * 
 **********************************************************************/
public abstract class ClientCallbackImpl {

    private HashMap<String, String> params = new HashMap<String, String>();

    /**
     * 可供上加对应接口，提供回调后，才生效
     */
    public enum JSActions {
        subscribeContent, bindMsisdn, unbindMsisdn, continueTaskForRecharge, sessionTimeOut
    }

    /**
     * 内置action
     */
    private enum JSInternalActions {
        sendSMSWithResponse, notifyToast, isDeviceHasSIMCard, isNetworkConnected;
    }

    @JavascriptInterface
    public String callClient(final String action, final String paramsJson) {
        LogUtil.debug("ClientCallbackImpl", "JS入口参数：action = " + action + ", params = " + paramsJson);
        String result = "";
        params.clear();
        if (StringUtil.isBlank(action)) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(paramsJson);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String format = action.trim();
            if (format.equalsIgnoreCase(JSInternalActions.sendSMSWithResponse.toString())) {
                result = new SmsSender(ObleTec.getInstance().getAppContext()).sendSms(params);
            } else if (format.equalsIgnoreCase(JSInternalActions.notifyToast.toString())) {
                result = showToast(params);
            } else if (format.equalsIgnoreCase(JSInternalActions.isDeviceHasSIMCard.toString())) {
                result = "{\"result\":\"" + SimUtil.hasSimCard(params) + "\"}";
            } else if (format.equalsIgnoreCase(JSInternalActions.isNetworkConnected.toString())) {
                if (NetworkUtil.isConnected(ObleTec.getInstance().getAppContext()))
                    result = "true";
                else
                    result = "false";
            } else {
                result = onCallBack(JSActions.valueOf(action), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        LogUtil.warn("ClientCallbackImpl", "JS返回参数：" + result);
        return result;
    }

    /**
     * SDK回调事件
     * 
     * @param action
     *            操作事件
     * @param params
     *            请求参数
     * @return 返回结果
     */
    public abstract String onCallBack(final ClientCallbackImpl.JSActions action, final HashMap<String, String> params);

    /**
     * 公共事件处理，显示提示信息
     * 
     * @param params
     *            请求参数
     * @return
     */
    private String showToast(final HashMap<String, String> params) {
        String msg = params.get("content");
        Toast.makeText(ObleTec.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
        return "";
    }
}
