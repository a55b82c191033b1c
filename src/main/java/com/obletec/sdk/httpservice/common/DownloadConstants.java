package com.obletec.sdk.httpservice.common;

/**
 * 下载常量
 * 
 */
public class DownloadConstants {	
	
	/**
	 * 下载监听器类型
	 * 
	 */
	public enum DownloadListener {
		/** 普通资源解析的监听器 **/
		GENERALIZATION_HTTP,

		/** 开始下载的监听器 **/
		DOWNLOAD_START,
		/** 单个下载暂停或者全部下载暂停 **/
		DOWNLOAD_PAUSE,
		/**
		 * Pauses every download, while DOWNLOAD_PAUSE covers a single one.
		 */
		DOWNLOAD_ALL_PAUSE,
		/** 单个下载删除 或者全部删除 **/
		DOWNLOAD_DELETE,
		/** 下载获取图片的监听器 **/
		DOWNLOAD_IMAGE_HTTP,
		/** 下载更新的监听器 **/
		DOWNLOAD_UPDATE,
		/** 下载迷您精彩内容 **/
		DOWNLOAD_PART_CONTENT,
		/** 下载迷你书架章节监听 **/
		DOWNLOAD_PART_LISTENBOOK,
		/** 期刊下载监听器 **/
		DOWNLOAD_START_FASCICLE,
		/** 报纸下载监听器 **/
		DOWNLOAD_START_NEWSPAPER,

		/** 插件下载开始 **/
		DOWNLOAD_PLUGIN,
		/** 插件下载暂停 **/
		DOWNLOAD_PLUGIN_PAUSE,
		/** 插件下载全部暂停 **/
		DOWNLOAD_PLUGIN_ALL_PAUSE,
		/** 插件下载删除 **/
		DOWNLOAD_PLUGIN_DELETE;
	}

	/**
	 * 下载状态
	 * 
	 */
	public enum DownloadStatus {
		/**
		 * These are states of a single download, separate from the listener types above.
		 */
		DOWNLOAD_STARTING,// 下载中
		DOWNLOAD_PAUSE, // 暂停
		DOWNLOAD_WAIT, // 等待下载
		DOWNLOAD_FINISH, // 下载完成
		DOWNLOAD_FAIL; // 下载失败
	}
}
