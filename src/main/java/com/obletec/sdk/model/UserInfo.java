package com.obletec.sdk.model;

import com.obletec.sdk.storage.ObjectStore;

/**
 * 第三方用户信息，以类名保存在ObjectStore中
 */
public class UserInfo extends ObjectStore {
    /**
     * Java serialization checks this id; changing it rejects copies written with the old one.
     */
    private static final long serialVersionUID = 1L;

    public String uid;
    public String account;
    public String nickname;
}
