/*
 * Tracks the device's connectivity in static state and sorts the active connection into WIFI, a
 * mobile WAP or NET access point, or other. init must run first. It stores the context, takes the
 * ConnectivityManager, computes the first state and registers a receiver for connectivity
 * broadcasts. Each broadcast recomputes the state through updateNetworkState and then posts a
 * message to every handler in the handler map, using the integer stored for that handler as the
 * message code. release unregisters the receiver and drops the context and handlers.
 */
package com.obletec.sdk.httpservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * 网络类型
 * 
 */
public class HttpConfigProvider {
	/** 网络配置 **/
	private static NetworkType networkType;

	/** 连接管理 **/
	private static ConnectivityManager connectivityManager;

	/** 注册的广播 **/
	private static NetworkChangeReceiver receiver;

	/** 已经注册的Handler **/
	private static HashMap<Handler, Integer> handlers;

	/** 枚举的连接状态 **/
	public static enum ConnectionState {
		/** 未知的 **/
		UNKNOWN,
		/** 已经连接 **/
		CONNECTED, NOT_CONNECTED;
	}

	private static Context appContext;
	/** 网络连接信息 **/
	private static NetworkInfo networkInfo;
	private static String reason;
	/** 是否初始化了，当前状态 **/
	private static boolean initialized = false;
	private static ConnectionState connectionState;

	/**
	 * 获取连接的代理
	 * 
	 * @return 代理地址，读取不到时为null
	 */
	private static String getPreferApnProxy() {
		// Reads the proxy column of the last row from the preferred-APN telephony provider. A null
		// cursor gives null. An empty cursor or a denied query throws, the exception is caught,
		// and null is returned.
		String proxy = null;
		Cursor cursor = null;
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		try {
			cursor = appContext.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToLast();
				proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				LogUtil.error("PROXY IP", "IP = " + proxy);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return proxy;
	}
	
	/**
	 * Update the state on demand
	 */
	private static void updateNetworkState() {
		// Only an active network that is connected gets sorted. No network, or one not yet
		// connected, ends in the else branch as NOT_CONNECTED with an UNKNOWN type.
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// if a network is connected
		
		if (networkInfo != null && networkInfo.isConnected()) {
			connectionState = ConnectionState.CONNECTED;
			switch (networkInfo.getType()) {
			// the wifi type
			case ConnectivityManager.TYPE_WIFI:
				networkType = NetworkType.WIFI;
				break;
			// the mobile type 
			case ConnectivityManager.TYPE_MOBILE:
				// 按运营商类型区分
				int isWap = OperatorUtil.getOperatorType(appContext);
				// A mobile link is sorted by matching this APN name against the operator's NET and
				// WAP names. If it matches neither, the preferred-APN proxy is compared with the
				// operator's WAP proxy address. Any other value counts as NET.
				String nick = networkInfo.getExtraInfo();
				
				String proxy = getPreferApnProxy();
				// An operator type outside 0 to 3 matches no case and leaves networkType at its
				// previous value.
				switch (isWap) {
				case 0:
					networkType = NetworkType.OTHER_NETWORKS;
					break;
				// cmcc 卡
				case 1:
					if ("cmnet".equals(nick)) {
						networkType = NetworkType.MOBILE_NET;
					} else if ("cmwap".equals(nick)) {
						networkType = NetworkType.MOBILE_WAP;
					} else if ("10.0.0.172".equals(proxy)) { // 如果没能够从apn中读取到，就用最优的ip来匹配
						networkType = NetworkType.MOBILE_WAP;
					} else {
						networkType = NetworkType.MOBILE_NET;
					}
					break;
				// 3gnet/3gwap 接入点
				case 2:
					if ("3gnet".equals(nick)) {
						networkType = NetworkType.MOBILE_NET;
					} else if ("3gwap".equals(nick)) {
						networkType = NetworkType.MOBILE_WAP;
					} else if ("10.0.0.172".equals(proxy)) { // 如果没能够从apn中读取到，就用最优的ip来匹配
						networkType = NetworkType.MOBILE_WAP;
					} else {
						networkType = NetworkType.MOBILE_NET;
					}
					break;
				// ct卡
				case 3:
					if ("ctnet".equals(nick)) {
						networkType = NetworkType.MOBILE_NET;
					} else if ("ctwap".equals(nick)) {
						networkType = NetworkType.MOBILE_WAP;
						// For this operator, the WAP name and the NET fallback for an unmatched
						// name both set a fixed local IP in HttpConfig. A match on the proxy
						// address alone does not set it.
						com.obletec.sdk.httpservice.core.HttpConfig.setLocalIp("10.0.0.200");
					} else if ("10.0.0.200".equals(proxy))// 如果没能够从apn中读取到，就用最优的ip来匹配
					{
						networkType = NetworkType.MOBILE_WAP;
					} else {
						networkType = NetworkType.MOBILE_NET;
						com.obletec.sdk.httpservice.core.HttpConfig.setLocalIp("10.0.0.200");									
					}
					break;
				}
				break;

			default:
				networkType = NetworkType.UNKNOWN;
				break;
			}
		} else {
			connectionState = ConnectionState.NOT_CONNECTED;
			networkType = NetworkType.UNKNOWN;
		}
	}

	/**
	 * 收到网络变化的广播，发送消息出去，这个会针对所有注册的监听网络状态变化的接口
	 * 
	 */
	private static class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives after release, when initialized is false, is only logged.
			// So is any other action.
			if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) && initialized) {	
				ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				// This NetworkInfo is read apart from updateNetworkState. It is attached to a
				// message only when its state is CONNECTED, so handlers get a null obj while
				// disconnected.
				NetworkInfo info = conMgr.getActiveNetworkInfo();					
				// The state is updated before any message is sent, so a handler that calls
				// getNetworkType sees the new type.
				updateNetworkState();
				reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);				
				//向所有注册的ConnectivityManager.CONNECTIVITY_ACTION发送消息				
				Set<Handler> handlerSet = handlers.keySet();
				for (Handler handler : handlerSet) {
					int message = handlers.get(handler);
					Message msg = Message.obtain(handler, message);					
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						msg.obj = info;						
					}
					handler.sendMessage(msg);
				}
			} else {
				LogUtil.warn("NetState", "onReceived() called with " + connectionState.toString() + " and " + intent);
			}
		}

	}

	/**
	 * Return the current network type.
	 */
	public static NetworkType getNetworkType() {
		return networkType;
	}

	/**
	 * 初始化，注册和更新状态信息
	 * @param context
	 */
	public synchronized static void init(Context context) {
		// Repeated calls do nothing while initialized. Synchronization stops two callers from
		// registering two receivers.
		if (!initialized) {
			appContext = context;
			receiver = new NetworkChangeReceiver();
			handlers = new HashMap<Handler, Integer>();
			connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The state is computed before the receiver is registered, so getNetworkType reflects
			// the current connection without waiting for a broadcast.
			updateNetworkState();
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			//注册监听网络变化
			appContext.registerReceiver(receiver, intentFilter);
			initialized = true;
		}
	}

	/**
	 * 释放，注销广播和handler
	 */
	public synchronized static void release() {
		// networkType, connectionState and connectivityManager are not cleared, so getNetworkType
		// still returns the last computed type after release. A later init call starts everything
		// again.
		if (initialized) {
			appContext.unregisterReceiver(receiver);
			appContext = null;
			networkInfo = null;
			reason = null;
			initialized = false;
			receiver = null;
			handlers = null;
		}
	}
	
	
}
