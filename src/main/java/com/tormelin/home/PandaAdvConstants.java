/*
 * Keys and paths for the downloaded ad: the ad file, its image and its root image sit in
 * ADV_DOWNLOAD_DIR and share one base name.
 */
package com.tormelin.home;

public interface PandaAdvConstants {
	public final static String PANDA_INIT_ADV_URL_KEY = "pandainitadvurl";
	public final static String ADV_DOWNLOAD_DIR = "/download/adv";
	public final static String ADV_FILE_PATH = "/download/adv/91xmks.adv";
	public final static String ADV_IMG_PATH = "/download/adv/91xmks.adv.img";
	public final static String ADV_ROOT_IMG_PATH = "/download/adv/91xmks.adv.root.img";
}
