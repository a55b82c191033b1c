package com.obletec.sdk.model;

import android.support.annotation.NonNull;

import com.obletec.sdk.storage.ObjectStore;

import java.io.Serializable;

/**
 * SDK参数
 * 
 */
public class SDKProperties extends ObjectStore implements Serializable
{
    /**
     * Changing this value breaks reading SDKProperties objects that were already stored.
     */
    private static final long serialVersionUID = 9030125863642467931L;

    /**
     * 客户端ID
     */
    private String clientId;
    
    /**
     * 客户端密钥
     */
    private String clientSecret;
    
    /**
     * 渠道ID
     */
    private String channelCode;
    
    /**
     * 重定向URI
     */
    private String redirectUri;
    
    /**
     * 构造函数
     * @param clientId
     * @param clientSecret
     * @param channelCode
     * @param redirectUri
     */
    public SDKProperties(@NonNull String clientId,
                         @NonNull String clientSecret,
                         @NonNull String channelCode,
                         @NonNull String redirectUri)
    {
        // @NonNull is only a lint hint. No check runs here, so null or empty values are caught
        // only when validateProperties is called.
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.channelCode = channelCode;
        this.redirectUri = redirectUri;
    }
    
    /**
     * 获取客户端ID
     * @param 
     * @return String 
     */
    public String getClientID() 
    {
        return clientId;
    }

    /**
     * 设置客户端ID
     * @param clientId void 
     */
    public void setClientID(String clientId) 
    {
        this.clientId = clientId;
    }

    /**
     * 获取客户端密钥
     * @param 
     * @return String 
     */
    public String getClientSecret() 
    {
        return clientSecret;
    }

    /**
     * 设置客户端密钥
     * @param clientSecret void 
     */
    public void setClientSecret(String clientSecret) 
    {
        this.clientSecret = clientSecret;
    }

    /**
     * 获取渠道ID
     * @param 
     * @return String 
     */
    public String getChannelCode() 
    {
        return channelCode;
    }

    /**
     * 设置渠道ID
     * @param channelCode void 
     */
    public void setChannelCode(String channelCode) 
    {
        this.channelCode = channelCode;
    }

    /**
     * 获取重定向URI
     * @param 
     * @return String 
     */
    public String getRedirectUri()
    {
        return redirectUri;
    }

    /**
     * 设置重定向URI
     * @param redirectUri void 
     */
    public void setRedirectUri(String redirectUri)
    {
        this.redirectUri = redirectUri;
    }
}
