/*
 * Lazily created process-wide holder of the current PaySession, with fixed Bundle keys for copying
 * that session's merchant, merchandise, user, coin, image and ratio fields out to a Bundle and
 * back. getSession hands out the session and gives an existing one a new requestId on each call.
 * Both Bundle methods call getSession first, so every save or restore also renews the requestId
 * before the fields are copied.
 */
package com.ralmetix.app;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.UUID;

public class PayInfoManager
{
	private static PayInfoManager instance = null;
	
	/**
	 * Public and mutable, so other code can replace or null it; getSession recreates it when null.
	 */
	public PaySession session = null;
	public String merchantIdKey = "MerchantID";
    public String merchandiseIdKey = "MerchandiseID";
    public String merchandiseNameKey = "MerchandiseName";
    public String userIdKey = "UserID";
    public String userNameKey = "UserName";
    public String nickNameKey = "NickName";
    public String loginTokenKey = "LoginToken";
    public String changduCoinsKey = "ChangduCoins";
    public String giftCoinsKey = "GiftCoins";
    public String vipLevelBitmapKey = "UserVipLevelBitmap";
    public String userHeadImgBitmapKey = "UserHeadImgBitmap";
    public String requestUserInfoUrlKey = "RequestUserInfoUrl";
    public String vipLevelRatiosKey = "String";   
	
    private PayInfoManager()
    {
    	// Always true in a new instance, so every instance starts with its own fresh PaySession.
    	if(null == session)
    	{
    		session = new PaySession();
    	}
    }
    
    public static PayInfoManager getInstance()
    {
    	if(null == instance)
    	{
    		instance = new PayInfoManager();
    	}
    	
    	return instance;
    }
    
    public PaySession getSession()
    {
    	if(null == session)
    	{
    		session = new PaySession();
    	}
    	else
    	{
    		// Only an already existing session gets a new random UUID requestId; a just-created
    		// one keeps whatever PaySession itself sets.
    		session.requestId = UUID.randomUUID().toString();
    	}
    	
    	return session;
    }
    
    public void saveToBundle(Bundle bundle)
    {
    	if(null == bundle)
    		return;
    	
    	// Called for its side effect of recreating a missing session and renewing requestId; the
    	// lines below read this instance's session, which is that same object when called on the
    	// singleton.
    	PayInfoManager.getInstance().getSession();
    	
    	bundle.putLong(merchantIdKey, session.merchantId);    
        bundle.putLong(merchandiseIdKey, session.merchandiseId);
        bundle.putString(merchandiseNameKey, session.merchandiseName);
        bundle.putLong(userIdKey, session.userId);
        bundle.putString(userNameKey, session.userName);
        bundle.putString(nickNameKey, session.nickName);
        bundle.putString(loginTokenKey, session.loginToken);
        bundle.putLong(changduCoinsKey, session.changduCoins);
        bundle.putLong(giftCoinsKey, session.giftCoins);
        bundle.putString(requestUserInfoUrlKey, session.requestUserInfoUrl);
        bundle.putParcelable(userHeadImgBitmapKey, session.headImage);
        bundle.putFloatArray(vipLevelRatiosKey, session.vipLevelRatios);
    }
    
    public void restoreFromBundle(Bundle bundle)
    {
    	if(null == bundle)
    		return;
    	
    	PayInfoManager.getInstance().getSession();
    	
    	// Missing keys read back as 0 for longs and null for strings, the bitmap and the array,
    	// overwriting the session's current values.
    	session.merchantId = bundle.getLong(merchantIdKey);    
    	session.merchandiseId = bundle.getLong(merchandiseIdKey);
    	session.merchandiseName = bundle.getString(merchandiseNameKey);
    	session.userId = bundle.getLong(userIdKey);
    	session.userName = bundle.getString(userNameKey);
    	session.nickName = bundle.getString(nickNameKey);
    	session.loginToken = bundle.getString(loginTokenKey);
    	session.changduCoins = bundle.getLong(changduCoinsKey);
    	session.giftCoins = bundle.getLong(giftCoinsKey);
    	session.requestUserInfoUrl = bundle.getString(requestUserInfoUrlKey);
    	session.headImage = (Bitmap) bundle.getParcelable(userHeadImgBitmapKey);
    	session.vipLevelRatios = bundle.getFloatArray(vipLevelRatiosKey);
    }
	
	/**
	 * Does nothing when session has been set to null; unlike getSession, it does not recreate it.
	 */
	public void setCoins(int changduCoins,int giftCoins)
	{
		if(session!=null)
		{
			session.changduCoins = changduCoins;
			session.giftCoins = giftCoins;
		}
	}
}
