/*
 * Static holder for the HTTP layer's settings: intent action names, server and download hosts, API
 * version, a default client id, the local IP and the application Context. init must run before
 * getContext returns anything but null, and it also reads stored encrypted credentials from
 * PreferencesStore. getResolution reports the screen resolution with a 480*800 fallback, and
 * getClientHash builds an MD5 client hash from the client id, a static key and the current token.
 */
package com.obletec.sdk.httpservice.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.common.CipherUtil;
import com.obletec.sdk.httpservice.common.PreferencesStore;
import com.obletec.sdk.util.DigestHelper;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.SdkConfig;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

/**
 * @Description: 与网络相关的常量和配置类。
 * 
 */
public class HttpConfig {

    /** 应用上下文句柄 */
	private static Context appContext;

    /** 远程请求Action */
    private static String remoteAction = "com.obletec.sdk.httpservice.remoterequest";

    private static String nativeAction = "com.obletec.sdk.presenter.nativerequest";

    /** 远程Server */
    private static String remoteServer = "203.0.113.10:2034/reader/portalapi";

    /** 本地Server */
    private static String nativeServer = "203.0.113.10:3072";

    public static String portalPath = "client.example/reader/portalapi";

    /** 远程下载Server */
    private static String downloadHost = "dl.example";

    /** 调试开关 */
    private static boolean debugEnabled = false;

    private static SharedPreferences preferences;

    public static String apiVersion = "3.0";
    
    private static String localIp = "10.0.0.172";
    
	private static String defaultClientId = "00000000";
	
	private static String resolution = null;

	public static String getLocalIp() {
		return localIp;
	}

	public static void setLocalIp(String mLocalIp) {
		localIp = mLocalIp;
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Keeps the Context and preferences; account and password are read with empty defaults and are
	 * decrypted with the client key bytes only when both are non-blank.
	 */
	public static void init(Context mContent) {
		appContext = mContent;
		preferences = PreferencesStore.getPreferences();
		String eptAccountNumberEnc = null;
		String eptPasswordEnc = null;
		String eptToken = null;
		if (preferences != null) {
			eptAccountNumberEnc = preferences.getString("eptAccountnumber", "");
			eptPasswordEnc = preferences.getString("eptPassword", "");
			eptToken = preferences.getString("token", "");
		}
		if (!StringUtil.isBlank(eptAccountNumberEnc)
				&& !StringUtil.isBlank(eptPasswordEnc)) {
			String intToString = CipherUtil.decrypt(eptPasswordEnc, SdkConfig.getClientKey().getBytes());
			intToString = CipherUtil.decrypt(eptAccountNumberEnc, SdkConfig.getClientKey().getBytes());
		}
	}

	public static String getResolution() {
		try {
			LogUtil.debug("HttpUtils", "Screen Resolution : " + resolution);
			// A resolution already held in the field is returned as-is; otherwise it is read from
			// a file, giving 480*800 when the file is missing or any other exception occurs, and
			// null on FileNotFoundException.
			if (null == resolution) {
				File file = null;
				String stringPath = "";
				// 目录前缀为空，实际文件名为 "nullresolution"
				stringPath = null + "resolution";
				file = new File(stringPath);
				if (!file.exists()) {
					return "480*800";
				}
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					// The whole file is read in one call into a buffer sized to its length and
					// decoded with the platform default charset.
					byte[] buff = new byte[(int) file.length()];
					in.read(buff);
					return new String(buff);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} finally {
					in.close();
				}
			} else {
				return resolution;
			}
		} catch (Exception e) {
			LogUtil.error("HttpUtils", "get Response Time error");
			e.printStackTrace();
			return "480*800";
		}
	}

	/**
	 * 计算clienthash
	 * 
	 * @return
	 */
	public static String getClientHash() {

		/** 客户端id和key */
		String clientID = ObleTec.getInstance().getClientID();
		// A null id becomes empty because the StringBuffer constructor throws on null.
		if (clientID == null) {
			clientID = "";
		}
		// The source is id + literal prefix + static key, plus the token when non-blank; e.g. id
		// 42 with no token hashes "42CLIENT_HASH_PREFIX" followed by the key.
		StringBuffer clientHashSource = new StringBuffer(clientID);
		clientHashSource.append("CLIENT_HASH_PREFIX");
		clientHashSource.append(com.obletec.sdk.util.SdkConfig.getStaticKey());
		if (!StringUtil.isBlank(ObleTec.getInstance().getTokenID())) {
			clientHashSource.append(ObleTec.getInstance().getTokenID());
		}
		// 计算md5值
		String clienthash = null;
		// UTF-8 is a required charset, so the catch is not expected to run; if it did, null would
		// be returned.
		try {
			clienthash = new String(DigestHelper.getInstance().md5Encoded(
					clientHashSource.toString().getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return clienthash;
	}
}
