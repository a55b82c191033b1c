/*
 * Weibo authorization settings kept as interface constants: the application key, the OAuth
 * redirect page, and the requested permission scopes as one comma-separated string.
 */
package com.tormelin.share.weibo;

public interface WeiboConfig {

	/**
	 * 微博应用的 APP_KEY
	 */
	public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

	/**
	 * 授权回调页
	 */
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * 授权申请的权限
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read," 
			+ "follow_app_official_microblog," + "invitation_write";
}
