/*
 * Builds signed query URLs for server requests. A caller creates a writer, appends key/value pairs
 * to a user-data string that starts with the shared Sid and St values, then calls url(). url()
 * adds the base address and any missing common device and app parameters, then appends an MD5 sign
 * computed over the user data plus a key. The session id, St, default address and host-replacement
 * text are static and shared by all instances. Static helpers re-sign existing URLs by splitting
 * their query and feeding the pairs through a new writer, or rewrite URL hosts from a map read
 * from MobclickAgent config or AppConfig.
 */
package com.tormelin.netprotocol.netreader;

import android.os.Build;
import android.text.TextUtils;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.common.UrlCodec;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络写序包
 *
 */
public class NetWriter {
	
	//URL签名密匙
	private static String s_md5Key = "SIGN_KEY_PLACEHOLDER";
	/**
	 * Shared by every writer. It is set through setSessionID, or filled from AppHelper by
	 * resetData when it is empty.
	 */
	private static String s_strSessionID = "";
	private static String s_strSt = "";
	/** set by SeDefaulttUrl; until then the address follows AppConfig.apiServerUrl, which settings and tests overwrite */
	private static String default_strUrl = null;
	/**
	 * Query text with no leading "?". After resetData it always starts with Sid and St, and
	 * signUrl hashes exactly this text.
	 */
	private String mStrUserData = "";	// 存储用户数据 字符串型
	private String mStrPostData = "";	// 存储包含全部数据(sID，st，userData，url) 字符串型
	/**
	 * Taken from GeDefaultUrl when the writer is built; the String constructor overwrites it.
	 */
	private String mBaseUrl = GeDefaultUrl();
	
	public static final String DEFAULT_ENCODE = "UTF-8";
	private static String sUmengHost = "";
	
	/**
	 * While ApplicationInit.extraParams is still null, reads the "replace_url_map" config and
	 * parses it into that map, so the first writer created seeds the host map.
	 */
	public NetWriter() {
		resetData();
		if (ApplicationInit.extraParams == null) {
			sUmengHost = MobclickAgent.getConfigParams(
					ApplicationInit.appContext , "replace_url_map");	
			seHostMap();
		}
	}
	public NetWriter(String baseUrl) {
		resetData();
		if (ApplicationInit.extraParams == null) {
			sUmengHost = MobclickAgent.getConfigParams(
					ApplicationInit.appContext , "replace_url_map");	
			seHostMap();
		}
		
		mBaseUrl = baseUrl;
	}

	public static String initDefaultURL(){
		    return AppConfig.apiServerUrl;
	}
	
	
	/**
	 * Drops appended pairs and any signed URL but keeps mBaseUrl; Sid and St are read from the
	 * statics at the time of the reset.
	 */
	public void resetData() {	
		
		if (s_strSessionID == null || (s_strSessionID != null && s_strSessionID.length() == 0)) {
			s_strSessionID = AppHelper.getCurrentSessionId();
		}
		
		if (s_strSessionID == null) {
			s_strSessionID = "";
		}
		
		mStrPostData = "";
		mStrUserData = "Sid=" + s_strSessionID + "&St=" + s_strSt;
	}
	
	public void append(String key, int value) {
		mStrUserData += String.format("&%s=%s", key, String.valueOf(value));
	}
	
	public void append(String key, float value) {
		mStrUserData += String.format("&%s=%s", key, String.valueOf(value));
	}
	
	/**
	 * A null value becomes empty and is then URL-encoded as UTF-8; if encoding throws, the raw
	 * value is appended instead.
	 */
	public void append(String key, String value) {
		try{			
			value = (value == null ? "" : value);
			String encode = UrlCodec.encode(value, "utf-8");
			value = (encode == null ? "" : encode);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		mStrUserData += "&" + key + "=";
		mStrUserData += value;
	}
	
	/**
	 * 
	 * @param key
	 * @param value(未经转码的原始数据)
	 */
	private void appendString(String key, String value){
		// Appends the value exactly as given, for values already encoded inside a URL; a null
		// value adds no pair at all.
		if (value != null) {
			mStrUserData += "&" + key + "=";
			mStrUserData += value;
		}
	}
	
	public void append(String key, long value) {
		mStrUserData += String.format("&%s=%s", key, String.valueOf(value));
	}
	
	public void append(String key, boolean value) {
		mStrUserData += String.format("&%s=%s", key, String.valueOf(value));
	}
	
	public void appendActID(int qt){
		mStrUserData += String.format("&%s=%s","ActionID",String.valueOf(qt));
	}
	
	public void writeBuf(String key, byte[] buf, int offset){	
		//没用
	}
	
	public static void SeDefaulttUrl(String url){
		default_strUrl = url;
	}
	
	public static String GeDefaultUrl(){
		// A null default follows AppConfig.apiServerUrl on each call, so later changes to that
		// field take effect.
		return default_strUrl != null ? default_strUrl : initDefaultURL();
	}
	
	public static Map<String, String> GeUmengHost(){

		// If the map is null or empty, re-reads the config string. Empty config falls back to
		// AppConfig.hostAddressMap; otherwise seHostMap rebuilds extraParams.
		if (ApplicationInit.extraParams == null || ApplicationInit.extraParams.size() == 0) {
			
			sUmengHost = MobclickAgent.getConfigParams(
					ApplicationInit.appContext , "replace_url_map");	
			
			if (sUmengHost == null || sUmengHost.length() == 0) {
				return AppConfig.hostAddressMap;
			}
			
			seHostMap();

		}
		return ApplicationInit.extraParams;
	}
	
	public static String getMd5String(byte[] pbData){
		Md5Digest digest = new Md5Digest();
		ByteArrayInputStream ins = new ByteArrayInputStream(pbData);
		String sDigest = digest.digest(ins);
		try {
			ins.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return sDigest;
	}
	/**
	 * 根据字符串生成MD5签名串
	 * @param str 字符串
	 * @return 签名串
	 */
	public static String getMd5String(String str) {
		// getBytes uses the platform default charset, so non-ASCII text is hashed in that
		// encoding.
		byte[] pbData = str.getBytes();
		return getMd5String(pbData);
	}
	
	public String url(int act)
	{
		appendActID(act);
		return signUrl();
	}
	public String url()
	{
		return signUrl();
	}
	
	/**
	 * 签名URL
	 * 
	 * */
	private String signUrl(){
		
		if (TextUtils.isEmpty(mBaseUrl)) {
			mBaseUrl = initDefaultURL();
		}
		
		String url = mBaseUrl;
		// A "?" is added only when the base address has none.
		if (url.contains("?")){
			mStrPostData = url;
		}else{
			mStrPostData = url + "?";
		}
		
		//公共参数
		if (!mStrUserData.contains("&ver=")) {
			append("ver", 59);
		}
		
		if (!mStrUserData.contains("&mt=")) {
			append("mt", "4");
		}

		//如果中移动计费代码，则应该加上MobileStore参数
		if(AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
			append("mobilestorever", 59);
		}
		
		if(!AdaptConfig.getInstance().isAppAdEnabled()) {
			append("appad", false);
		}
		
		if (!mStrUserData.contains("&device=")) {
			append("device", Build.MODEL);
		}
		
		if (!mStrUserData.contains("&sysreleasever=")) {
			append("sysreleasever",Build.VERSION.RELEASE);
		}
		
		// Only sw is checked; sh is always added together with it.
		if (!mStrUserData.contains("&sw=")) {
			int[] screenSize = AppHelper.getScreenSize();
			append("sw", screenSize[0]);
			append("sh", screenSize[1]);
		}
		
		if (!mStrUserData.contains("&imei=")) {
			append("imei", DeviceInfo.getImei());
		}
		
		if (!mStrUserData.contains("&guid=")) {
			append("guid", AppHelper.getOrCreateUuid());
		}

		if (!mStrUserData.contains("&chl=")) {
			append("chl", ApplicationInit.deviceId);
		}
		
		if (!mStrUserData.contains("&MacToken=")) {
			append("MacToken",AppHelper.getOrCreateUuid());
		}
		if (!mStrUserData.contains("&appver=")) {
			append("appver",ApplicationInit.versionName);
		}
		
		if (!mStrUserData.contains("&x=")) {
			append("x", AppConfig.updateCheckCount);
		}
		// md5加密串
		String temp = mStrUserData + s_md5Key;
		String sign = mStrUserData + "&sign=" + getMd5String(temp);
		mStrPostData += sign;
		
		return mStrPostData;
	}
	
	private static void seHostMap(){
		// Expects "key=value&key=value". The existing map is cleared first, and a pair without "="
		// is skipped. If an exception is thrown, the map is left partly filled.
		if (sUmengHost != null && sUmengHost.length() > 0){
			if (ApplicationInit.extraParams == null) {
				ApplicationInit.extraParams = new HashMap<String,String>();
			}else{
				ApplicationInit.extraParams.clear();
			}
			try {
				String[] bb = sUmengHost.split("&");
				String[] cc;
				for (String string : bb) {
					cc = string.split("="); 
					if (cc.length > 1) {
						ApplicationInit.extraParams.put(cc[0], cc[1]);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	public static String urlSign(String url){
		return urlSign(url,false);
	}
	/**
	 * url转换成未经转码的原始数据，重新编码
	 * @param url
	 * @return
	 */
	public static String finalSign (String url){
		// Copies every key except sign, st and sid. act and qt become actionID and are re-encoded
		// through append; other values are kept as found. Fresh Sid and St come from the statics,
		// and pair order follows HashMap iteration rather than the original URL.
		if (!TextUtils.isEmpty(url)) {
			HashMap<String, String> parms = splitParameters(url);
			NetWriter writer;
			if (url.indexOf("?") > 0) {
				String[] downStr = url.split("\\?");
				writer = new NetWriter(downStr[0]);
			} else {
				writer = new NetWriter();
			}
			for (String item : parms.keySet()) {
				if (item.equalsIgnoreCase("sign")
						|| item.equalsIgnoreCase("st")
						|| item.equalsIgnoreCase("sid")) {
				}  else if	(item.equalsIgnoreCase("act") ||
							 item.equalsIgnoreCase("qt")){
					writer.append("actionID",parms.get(item));
				} else {
					writer.appendString(item, parms.get(item));
				}
			}
			url = writer.signUrl();
			return url;
		}else{
			return "";
		}
	}
	
	/**
	 * 签名URL
	 * @param url
	 * @param hasAddFectch
	 * @return
	 */
	public static String urlSign(String url,boolean hasAddFectch) {
		String needCalculateUrl = "";
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		// A URL already carrying "St=" or "Sid" is returned unchanged.
		if (url.contains("St=") || url.contains("Sid")) {
			return url;
		}
		
		HashMap<String, String> parms = splitParameters(url);
		NetWriter writer;
		// When hasAddFectch is true, the writer keeps the default base address instead of the
		// URL's own path.
		if (url.indexOf("?") > 0 && !hasAddFectch) {
			String[] downStr = url.split("\\?");
			writer = new NetWriter(downStr[0]);
		} else {
			writer = new NetWriter();
		}
		if (parms.size() > 0) {
			boolean hasQt = false;
			for (String item : parms.keySet()) {
				if (item.equalsIgnoreCase("sign")){}	
				else if	(item.equalsIgnoreCase("act") ||
						 item.equalsIgnoreCase("qt")){
					writer.append("actionID",parms.get(item));	
					hasQt = true;
				}else{
					writer.appendString(item, parms.get(item));
					
				}
				
				// An existing actionID key also counts, so the URL gets a full signature.
				if (item.equalsIgnoreCase("actionID")) {
					hasQt = true;
				}
			}
			
			// Only URLs with an action id are fully signed. The others get session and common
			// parameters from addBaseParatoUrl, joined with "&" when a query exists and "?"
			// otherwise.
			if (hasQt) {
				needCalculateUrl = writer.signUrl();				
			}else{
				needCalculateUrl = addBaseParatoUrl(url, true);
			}
			
		} else {
			needCalculateUrl = addBaseParatoUrl(url, false);
		}
		return needCalculateUrl;
	
	}
	
	/**
	 * hasAddFectch picks the separator: true means the URL already has a query. No sign is added
	 * here.
	 */
	public static String addBaseParatoUrl(String url,boolean hasAddFectch){
		String re = url;
		if (hasAddFectch) {
			re +=  "&Sid="+s_strSessionID + "&St=" + s_strSt ;
		} else {
			re +=  "?Sid="+s_strSessionID + "&St=" + s_strSt ;
		}
		if (!re.contains("&ver=")) {
			re += "&ver=" + 59;
		}
		if (!re.contains("&imei=")) {
			re += "&imei=" + DeviceInfo.getImei();
		}

		if (!re.contains("&chl=")) {
			re += "&chl=" + ApplicationInit.deviceId;
		}
		if (!re.contains("&mt=")) {
			re += "&mt=" + "4";
		}
		if (!re.contains("&appver=")) {
			re += "&appver=" + ApplicationInit.versionName;
		}
		return re;
	}
	/**
	 * 拆分URL中的成对参数，
	 * @param url
	 * @return
	 */
	public static HashMap<String,String> splitParameters(String url){
		HashMap<String,String> params = new HashMap<String,String>(); 
		// Pairs are read only when "?" is after position 0 and at least one character follows it.
		// For example, "a?x=1&y" gives {x=1, y=""}. Split limit 2 keeps any further "=" inside the
		// value, and a repeated key keeps its last value.
		int iStartPos = url.indexOf("?");
		int iEndPos = url.length() - 1;
		if(iStartPos > 0 && iStartPos < iEndPos){
			String subParam = url.substring(iStartPos + 1);
			String parametersPair[] = subParam.split("&");
			if (null != parametersPair && parametersPair.length > 0) {
				for (int index = 0; index < parametersPair.length; index++) {
					String pair = parametersPair[index];
					if(TextUtils.isEmpty(pair)){
						continue;
					}
					String key[] = pair.split("=", 2);
					if (key.length == 2) {
						params.put(key[0],key[1]);
					}else{
						params.put(key[0],"");
					}
				}//end for;
			}
		}
		return params;
	}

	public static void setSessionID(String sessionID) {
	
		// A null value keeps the current id. An empty string is accepted and makes the next
		// resetData fetch the id from AppHelper again.
		if (sessionID != null){
			s_strSessionID = sessionID;
		}else{
		}
	}

	public static void setStime(String stime) {
		// St is shared by all writers, and a null value is ignored.
		if (stime != null){
			s_strSt = stime;
		}else{
		}
	}
	/**
	 * 将 hosts 中的IP换成域名
	 * @param sUrl    格式  http://ip:port/xxxxx
	 */
	public static String replaceUrlHost(String sUrl) {
		if (GeUmengHost() != null && GeUmengHost().size() > 0) {
			String replace = "";
			for (Map.Entry<String, String> iterable_element : GeUmengHost().entrySet()) {
				replace = "http://" + iterable_element.getKey();
				if (sUrl.startsWith(replace)) {
					int posEnd = sUrl.indexOf("/", "http://".length());
					if (posEnd > 0 ) {
						replace = sUrl.substring("http://".length(), posEnd);
						sUrl = sUrl.replace(replace, iterable_element.getValue());
					}
					break;
				}
			}
		}
		return sUrl;
	}
}
