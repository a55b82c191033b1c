package com.obletec.sdk.httpservice.network;

/**
 * 链接类型
 * 
 */
public enum NetworkType {
	/** Wifi网络 **/
	WIFI,

	/** 移动WAP网络 **/
	MOBILE_WAP,

	/** 移动NET网络 **/
	MOBILE_NET,

	/** 其他网络 **/
	OTHER_NETWORKS,

	/** 未知的网络 **/
	UNKNOWN,
	/**
	 * The trailing comma and semicolon let constants be added without editing other lines.
	 */
	;
}
