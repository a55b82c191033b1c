package com.ralmetix.protocol.base;

/**
 * The pay SDK's settings, filled in by the app at start (ApplicationInit, Changdu, BaseActivity).
 */
public class PayConfig {
	public static int appId;
	public static String platform = "9";
	public static long merchantId;
	public static String appKey = "";
	public static String appSecret = "";
	public static String merchantKey = "";
	public static long merchandiseId;
	public static String merchandiseName = "";
	public static String coinName = "";
	public static String rootDirName = "";
	public static boolean taiwanMode;
	public static boolean isTaiwan;
	// Until the server config names one, the pay host is the same server as AppConfig's.
	public static String payHost = System.getProperty("pandreader.server", "http://127.0.0.1:8080");
	/**
	 * Both URLs are built at class load; assigning payHost later leaves them on the old host.
	 */
	public static String paySdkUrl = payHost + "/paysdk.ashx";
	/**
	 * Fill with String.format: two numbers, then five strings in the order shown.
	 */
	public static String paySdkUrlFormat = payHost
			+ "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
}
