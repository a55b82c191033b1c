package com.tormelin.common;

/**
 * The defaults that ApplicationInit hands to the pay SDK's PayConfig, and the name of the app's
 * folder on the storage card; diffCfg.ini overwrites some of them at start. This build holds no
 * merchant account: the ids and keys are empty.
 */
public final class PayDefaults {

	/** the app's folder on the storage card, without a leading '/' */
	public static String rootDirName = "Pandread";

	/**
	 * Not final: the start-up config overwrites some of these before ApplicationInit hands them to
	 * PayConfig.
	 */
	public static long appId;
	public static String merchantId = "";
	public static String merchantKey = "";
	public static String appKey = "";
	public static String appSecret = "";
	public static String merchandiseName = "";

	private PayDefaults() {
	}
}
