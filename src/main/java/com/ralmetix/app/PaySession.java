/*
 * Plain data holder for one payment session: public fields are read and written directly, the
 * merchandise fields take their defaults from PayConfig when the object is built, and each
 * instance starts with a fresh random requestId.
 */
package com.ralmetix.app;

import android.graphics.Bitmap;

import com.ralmetix.protocol.base.PayConfig;

import java.util.UUID;

/**
 * Values a payment session carries; PayInfoManager saves and restores them through a Bundle.
 */
public class PaySession {
    public long merchantId = 100001L;//商户ID。
    public long merchandiseId = PayConfig.merchandiseId;//商品ID。
    public String merchandiseName = PayConfig.merchandiseName;//商品名。
    /**
     * Replaced by a new random value on each later PayInfoManager.getSession call.
     */
    public String requestId = UUID.randomUUID().toString();//请求ID，每次获取会话时重新生成。
    public long userId = 0;//用户ID。
    public String userName = "";//用户登录名。
    public String nickName = "nickname";//用户昵称。
    public String loginToken = "";//登陆token。
    public long changduCoins = 0;//用户畅读币。
    public long giftCoins = 0;//用户赠送币。
    public Bitmap headImage = null;//用户头像。
    public String requestUserInfoUrl = "";//获取用户信息的链接。
    /**
     * Has no default, so it stays null until assigned and must be checked before indexing.
     */
    public float[] vipLevelRatios;
}
