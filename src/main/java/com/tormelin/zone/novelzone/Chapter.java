package com.tormelin.zone.novelzone;

import android.text.TextUtils;

/**
 * 在线书籍的一个章节(章节目录1007的一项, 或网络小说章节列表的一项)
 */
public class Chapter {

	private String bookId;
	private String bookName;
	private String catalogId;
	private String siteId;
	private String chapterId;
	private String chapterName;
	private String url;
	private String itemId;
	private String originalCoin;
	private String buyMessageValue;
	private String voiceUrl;
	private String filePath;
	/** 0为免费章节, 其余为收费章节 */
	private int license;
	private int price;
	private int voiceLength;
	private int chapterIndex;
	private int pageIndex;
	private int coinImage;
	private int state;
	private int progress;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * 章节文件相对于目录baseUrl的路径
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 支付Id
	 */
	public String getResourceId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * vip折扣前的原价
	 */
	public String getOriginalCoin() {
		return originalCoin;
	}

	public void setOriginalCoin(String originalCoin) {
		this.originalCoin = originalCoin;
	}

	/**
	 * 填入目录buymessageformat的值
	 */
	public String getBuyMessageValue() {
		return buyMessageValue;
	}

	public void setBuyMessageValue(String buyMessageValue) {
		this.buyMessageValue = buyMessageValue;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	/** the recorded voice's length in seconds */
	public int getVoiceLength() {
		return voiceLength;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLicense(int license) {
		this.license = license;
	}

	/**
	 * 收费章节: 须购买(或已购)才能下载
	 */
	public boolean isCharged() {
		// Any value but 0, negative ones included, makes the chapter charged.
		return license != 0;
	}

	/**
	 * 购买该章需要的coin
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * 章节在全书中的序号(从0起)
	 */
	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getCoinImage() {
		return coinImage;
	}

	public void setCoinImage(int coinImage) {
		this.coinImage = coinImage;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * 本地文件名: url最后一段去掉扩展名(gif保留扩展名); 无url时为章节Id
	 */
	public String getFileName() {
		// With no url the chapter id is the name, and it is returned as is, null included.
		if (TextUtils.isEmpty(url)) {
			return chapterId;
		}
		// lastIndexOf gives -1 when the url has no '/', so the name starts at 0 and is the whole
		// url.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// Checked after the query is cut off, so "7.gif?x=1" keeps its name as "7.gif".
		if (name.endsWith(".gif")) {
			return name;
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot whole. For example "a/12.txt?v=3" gives
		// "12".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * url的扩展名(如".zip"), 没有时为""
	 */
	public String getFileExtension() {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		// Unlike getFileName, dot >= 0 here, so a name ".zip" gives ".zip". For example
		// "b/7.ZIP?t=1" gives ".ZIP".
		return dot >= 0 ? name.substring(dot) : "";
	}

	public boolean isZip() {
		// The comparison ignores case, so ".ZIP" counts as a zip.
		return ".zip".equalsIgnoreCase(getFileExtension());
	}
}
