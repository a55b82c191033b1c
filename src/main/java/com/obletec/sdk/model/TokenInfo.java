package com.obletec.sdk.model;

import com.obletec.sdk.storage.ObjectStore;

/**
 * 从SSO获取的access token，以类名保存在ObjectStore中
 */
public class TokenInfo extends ObjectStore {
    /**
     * Java serialization checks this id; changing it rejects copies written with the old one.
     */
    private static final long serialVersionUID = 1L;

    public String tokenid;
    public String expires_in;
    public String token_type;
    public String token_state;
    public String ext_uid;
}
