package com.tormelin;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: server addresses and switches. Every address is built from one base, the
 * system property {@code pandreader.server} (default http://127.0.0.1:8080), so that a run points
 * them all at one server. The fields stay assignable: the Umeng online parameters
 * (Changdu.applyRemoteUrlConfig), diffCfg.ini and tests overwrite them.
 */
public final class AppConfig {

	/** the server base every address below is built from */
	public static String serverBase = System.getProperty("pandreader.server", "http://127.0.0.1:8080");

	/** the protocol endpoint: NetWriter appends "?actionid=..." */
	public static String apiServerUrl = serverBase + "/api.ashx";
	/** host of the software-update service */
	public static String updateHost = serverBase;
	/**
	 * Built once, when the class loads, from updateHost as it was then. Assigning updateHost later
	 * leaves this address unchanged, so overwrite it as well.
	 */
	public static String upgradeCheckUrl = updateHost + "/UpdaterService/SoftUpdater/request.ashx?domain=checksoftupdate";
	public static String bookUpdateUrl = updateHost + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
	/** host of images and downloadable resources */
	public static String imageHost = serverBase;
	/**
	 * Like the update addresses, this is fixed from imageHost when the class loads.
	 */
	public static String viaFlyApkUrl = imageHost + "/resource/ViaFly.apk";
	public static String smileyZipUrl = imageHost + "/resource/smiley_image.zip";
	public static String feedbackPageUrl = serverBase + "/feedback.aspx";
	/** Unicom wostore order page: channel id, app key, IMSI, IMEI */
	public static String wostoreUvaUrlFormat = serverBase + "/wostore/uva.ashx?channelid=%s&appkey=%s&imsi=%s&imei=%s";
	/** hosts that the "replace_url_map" online parameter would swap; none by default */
	public static Map<String, String> hostAddressMap = new HashMap<String, String>();

	/** parameters every update check carries after its own */
	public static String commonParams = "&mt=4";
	/** the channel code of the app's own builds */
	public static String defaultChannelCode = "0000000000";
	/** the keys a request signature is salted with, picked by the network code (0 mobile, 1 Wi-Fi) */
	public static String[] knownKeyHashes = { "c7e1a5b09f3d4e28", "5d2b8f61a0c94e37" };

	/** set for a Taiwan device: texts are then shown in Traditional Chinese */
	public static boolean payEnabledFlag;

	/** the update check's counter, from diffCfg.ini */
	public static int updateCheckCount;
	/** 1 skips loading the default online books, from diffCfg.ini */
	public static int requestCounter;

	/**
	 * Only static settings: the class is never instantiated.
	 */
	private AppConfig() {
	}
}
