package com.tormelin.zone.chapterbuy;

import com.tormelin.netprotocol.ProtocolData;

import java.util.HashMap;

/**
 * 批量购买界面的10111数据缓存: 最近一次的购买选项, 以及每本书(按消费类型)的自动购买状态
 */
public class ChapterBuyCache {

	private static ChapterBuyCache instance;

	private ProtocolData.Response_10111 response;
	/**
	 * Keyed by book id and consume type, such as "123_2"; entries stay until the process ends.
	 */
	private final HashMap<String, Integer> statuses = new HashMap<String, Integer>();

	public static synchronized ChapterBuyCache getInstance() {
		if (instance == null) {
			instance = new ChapterBuyCache();
		}
		return instance;
	}

	public synchronized boolean isCached() {
		// Only one purchase-options response is kept for all books; the last put wins, and putting
		// null empties it.
		return response != null;
	}

	public synchronized ProtocolData.Response_10111 getResponse() {
		return response;
	}

	public synchronized void putResponse(ProtocolData.Response_10111 response) {
		this.response = response;
	}

	private static String key(String bookId, int consume) {
		return bookId + "_" + consume;
	}

	public synchronized boolean isCached(String bookId, int consume) {
		return statuses.containsKey(key(bookId, consume));
	}

	/**
	 * 自动购买状态; 未缓存时为0
	 */
	public synchronized int getResponse(String bookId, int consume) {
		// 0 also stands for "not cached", so callers that need to tell them apart use
		// isCached(bookId, consume).
		Integer status = statuses.get(key(bookId, consume));
		return status != null ? status : 0;
	}

	public synchronized void putStatus(String bookId, int consume, int status) {
		statuses.put(key(bookId, consume), status);
	}
}
