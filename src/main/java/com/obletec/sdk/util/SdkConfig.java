/*
 * Holds process-wide SDK settings in static fields and builds the strings sent with requests.
 * loadServerConfig fills appVersion, clientKey, portalUrl and downloadHost from
 * ObleTec.mServerType, and the getters for three of them call it lazily while their field is null.
 * buildSignature and buildAuthToken join values read from the ObleTec singleton and turn them into
 * upper- or lower-case MD5 hex through DigestHelper. buildUserAgent assembles a fixed prefix with
 * fields from Build and HttpConfig.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.core.HttpConfig;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * SDK配置信息
 * 
 * 
 */
public class SdkConfig
{
    
    /**
     * app版本
     */
    public static String appVersion = null;
    
    /**
     * 客户端密钥
     */
    private static String clientKey = null;
    
    /**
     * 门户URL
     */
    public static String portalUrl = null;
    
    /**
     * 应用下载host
     */
    private static String downloadHost = null;
    
    /**
     * 额外参数
     */
    private static String extraParam = null;
    
    /**
     * 调试模式
     */
    public static boolean debugMode = false;
    
    /**
     * Sent as grant_type by buildAuthToken; the field is public and mutable, so changing it
     * changes every later token.
     */
    public static String grantType="authorization_3rdcode";
    
    public static String emptyValue ="";
    
    /**
     * Sent only as the e_ca value; the token digest itself is always computed by DigestHelper.md5
     * whatever this holds.
     */
    public static String signAlgorithm="MD5";
    
    /**
     * 服务器地址，来自系统属性pandreader.server，默认为本机
     */
    public static final String serverUrl = System.getProperty("pandreader.server", "http://127.0.0.1:8080");
    
    
    /**
     * 获取APP版本
     * @return
     */
    public static String getAppVersion()
    {
        // Loading happens only while appVersion is null, and each switch branch sets it, so later
        // calls return the cached value even if mServerType changes. portalUrl is public with no
        // lazy getter, so reading it before any loader call gives null.
        if(appVersion == null)
        {
            loadServerConfig();
        }
        
        return appVersion;
    }
    
    /**
     * 加载服务端配置信息
     */
    public static void loadServerConfig()
    {
        // Picks the values by ObleTec.mServerType. Any type not listed falls back to the default
        // branch.
        switch(ObleTec.mServerType)
        {
            case FORMAL:
            {
                appVersion = "EREADERBC_Android_WH_Beta_V2.00_130710";
                clientKey = "YOUR_CLIENT_KEY";
                portalUrl = "client.ereader.example/ereader/portalapi";
                downloadHost = serverUrl.replaceFirst("^https?://", "");
                
                break;
            }
            
            case TEST:
            {
                appVersion = "EREADER_Android1.6_WH_V1.02_100617";
                clientKey = "YOUR_DEBUG_CLIENT_KEY";
                portalUrl = "203.0.113.11/ereader/portalapi";
                downloadHost = "203.0.113.12";
                
                break;
            }
            
            case CO_DEBUG:
            {
                appVersion = "EREADER_Android_WH_V1.50_110222";
                clientKey = "YOUR_DEBUG_CLIENT_KEY";
                portalUrl = "203.0.113.10:2034/ereader/portalapi";
                downloadHost = "203.0.113.12:9080";
                
                break;
            }
            
            default:
            {
                appVersion = "EREADER_Android_WH_V1.74.2_130506";
                clientKey = "YOUR_DEFAULT_CLIENT_KEY";
                portalUrl = "client.ereader.example/ereader/portalapi";
                downloadHost = "dl.ereader.example";
                
                break;
            }
            
        }
    }
    
    
    /**
     * 获取静态密钥
     * @return
     */
    public static String getStaticKey()
    {
        return "YOUR_CLIENT_KEY";
    }
    
    
    /**
     * 获取客户端密钥
     * @return
     */
    public static String getClientKey()
    {
        if(clientKey == null)
        {
            loadServerConfig();
        }
        
        return clientKey;
    }
    
    
    /**
     * 获得下载主机
     * @return
     */
    public static String getDownloadHost()
    {
        if(downloadHost == null)
        {
            loadServerConfig();
        }
        
        return downloadHost;
    }
    
    /**
     * 构建User-Agent串
     * @return
     */
    public static String buildUserAgent()
    {
        // Example: with resolution R, manufacturer M, model X and release 9 the result is
        // EREADERBC_Android_R_V2.00(R;M;X;Android9;cn;);.
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String resolution = HttpConfig.getResolution();
        
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("EREADERBC_Android_");
        userAgent.append(resolution);
        userAgent.append("_V2.00");
        userAgent.append("(");
        userAgent.append(resolution);
        userAgent.append(";");
        userAgent.append(manu);
        userAgent.append(";");
        userAgent.append(model);
        userAgent.append(";");
        userAgent.append("Android");
        userAgent.append(release);
        userAgent.append(";cn;);");
        
        return userAgent.toString();
    }
    
    
    /**
     * 设置额外参数
     * @param param
     * @return void 
     */
    public static void setExtraParam(String param)
    {
        extraParam = param;
    }
    
    /**
     * 获取短信标志：订阅号属于指定号段时为0，否则为1
     * @param context
     */
    public static int getSmsFlag(Context context)
    {
        // Defaults to 1, so a null subscriber ID or one outside the three listed prefixes gives 1;
        // the ID is also written to the debug log.
        int flag = 1;
        String id = SimUtil.getSubscriberId(context);
        LogUtil.debug("BPlusCApp", "getFlagForSMS2():subscribeID=" + id);
        if (id != null && (id.startsWith("46000") || id.startsWith("46002") || id.startsWith("46007")))
        {
            flag = 0;
        }
        return flag;
    }
    
    /**
     * Joins values with no separators in a fixed order: client ID, token ID, cmd, session ID,
     * content ID, chapter ID, resType, offset, count, re_act, client secret. The token, session,
     * content, chapter, offset and count values are appended only when not blank or empty.
     * Changing this order or these rules changes every signature.
     */
    public static String buildSignature(String cmd, String sessionID, String contentId, String chapterId,String resType, 
                                        String offset, String count, String re_act) {
    	
        StringBuilder builder = new StringBuilder();
        
        ObleTec obletec = ObleTec.getInstance();
        builder.append(obletec.getClientID());
        if (!StringUtil.isBlank(obletec.getTokenID())) 
        {
        	builder.append(obletec.getTokenID());
        }
        builder.append(cmd);
        
        if (!TextUtils.isEmpty(sessionID)) 
        {
          builder.append(sessionID);
        }
        
        if(!StringUtil.isBlank(contentId))
        {
        	builder.append(contentId);
        }
        
        if (!StringUtil.isBlank(chapterId)) 
        {
        	builder.append(chapterId);
        }
        // resType and re_act are appended even when null or empty, and StringBuilder appends a
        // null as the text null.
        builder.append(resType);
        
        if (!StringUtil.isBlank(offset)) 
        {
         builder.append(offset);
        }
        
        if (!StringUtil.isBlank(count)) 
        {
         builder.append(count);
        }
        
        builder.append(re_act);
        builder.append(obletec.getClientSecret());
        
        // If encoding throws, the empty default stays and an empty string is returned;
        // upper-casing with Locale.US keeps the hex letters independent of the device locale.
        String s="";
	    try {
	    byte[] b = DigestHelper.getInstance().md5(builder.toString().getBytes("UTF-8"));
	    s = DigestHelper.getInstance().bytesToHex(b);
	    } 
	    catch (UnsupportedEncodingException e) 
	    {
		        e.printStackTrace();
	    }
	    
        LogUtil.warnVerbose("BPlusCApp", "ret = " + s);
        return s.toUpperCase(Locale.US);
	} 
    
    
    /**
     * Builds a query-style string of client_id, client_secret, redirect_uri, grant_type and e_c,
     * then e_uid, e_acount and e_nickname when not empty, then e_ca, and returns its lower-case
     * MD5 hex. Values are not URL-encoded, and the result is null if encoding fails.
     */
    public static String buildAuthToken(){
        StringBuffer builder = new StringBuffer();
        ObleTec client = ObleTec.getInstance();
        builder.append("client_id=");
        builder.append(client.getClientID());
        builder.append("&client_secret=");
        builder.append(client.getClientSecret());
        builder.append("&redirect_uri=");
        builder.append(client.getRedirectUri());
        builder.append("&grant_type=");
        builder.append(grantType);     
        builder.append("&e_c=");
        builder.append(client.getChannelCode());
        
        if (!TextUtils.isEmpty(client.getUserID())) {
            builder.append("&e_uid=");
            builder.append(client.getUserID());
        } 
            
        if (!TextUtils.isEmpty(client.getUserAccount())) {
            builder.append("&e_acount=");
            builder.append(client.getUserAccount());
        } 
         
        if (!TextUtils.isEmpty(client.getUserNickname())) {
            builder.append("&e_nickname=");
            builder.append(client.getUserNickname());
         }
        builder.append("&e_ca=");
        builder.append(signAlgorithm);   
        String result = null;
        try 
        {
            byte[] b = builder.toString().getBytes("utf-8");
            byte[] c = DigestHelper.getInstance().md5(b);
            result = DigestHelper.getInstance().bytesToHex(c);
            LogUtil.error("AuthToken", result);
        } 
        catch (UnsupportedEncodingException e) 
          {
            e.printStackTrace();
          }
       
        return result;
    }
    
}
