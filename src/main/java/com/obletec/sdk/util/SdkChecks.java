/*
 * Checks the host app's setup before the SDK is used. checkPermissions reports the first missing
 * permission as an int code, and validateProperties throws ParamsErrorException on the first empty
 * required SDKProperties value.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.model.SDKProperties;

/**
 * SDK检查
 * 
 * 
 */
public class SdkChecks
{
    /**
     * 检查权限
     * 
     * @param context
     * @return 0：所有权限OK，否则为第一个缺少的权限对应的错误码
     */
    public static int checkPermissions(Context context)
    {
        int ret = 0;
        
        // Any result other than 0, which is PERMISSION_GRANTED, counts as missing; the checks run
        // in this order and stop at the first failure, so an app lacking both SEND_SMS and
        // INTERNET gets 547.
        if(context.checkCallingOrSelfPermission("android.permission.SEND_SMS") != 0)
        {
            ret = 547;
        }
        
        else if(context.checkCallingOrSelfPermission("android.permission.INTERNET") != 0)
        {
            ret = 550;
        }
        
        else if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0)
        {
            ret = 548;
        }
        
        else if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != 0)
        {
            ret = 549;
        }
        
        return ret;
    }
    
    /**
     * 检查SDK属性
     * @param props
     */
    public static void validateProperties(SDKProperties props)
    {
        // TextUtils.isEmpty treats null and the empty string alike, so both fail with code 1571,
        // while a string of spaces passes.
        if(TextUtils.isEmpty(props.getClientID()))
        {
            throw new ParamsErrorException(1571, "client id can not be empty");
        }
        
        if(TextUtils.isEmpty(props.getClientSecret()))
        {
            throw new ParamsErrorException(1571, "client secret can not be empty");
        }
        
        if(TextUtils.isEmpty(props.getRedirectUri()))
        {
            throw new ParamsErrorException(1571, "redirect uri can not be empty");
        }
        
        if(TextUtils.isEmpty(props.getChannelCode()))
        {
            throw new ParamsErrorException(1571, "channel code can not be empty");
        }
    }
}
