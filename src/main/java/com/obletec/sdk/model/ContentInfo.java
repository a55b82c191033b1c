/*
 * Holds the details of one content item as plain fields with get and set pairs, and does no
 * checking or conversion of its own. Every setter stores the given value as is and every getter
 * returns the stored reference, so a list or map passed in stays shared with the caller. Unset
 * string, list and map fields read as null, int fields as 0 and boolean fields as false.
 */
package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 内容信息 小说详细信息
 * 
 * 
 */
public class ContentInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps the stream class ID at 1 when fields are added or removed,
	 * so older serialized forms still load; Java serialization then gives any new field its
	 * default value and ignores fields that no longer exist.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 内容Id
	 */
	private String contentId;

	/**
	 * 内容名称
	 */
	private String contentName;

	/**
	 * 作者Id
	 */
	private String authorId;

	/**
	 * 作者名称
	 */
	private String authorName;

	/**
	 * 内容简介
	 */
	private String description;

	/**
	 * 内容详细描述
	 */
	private String longDescription;

	/**
	 * 内容类型
	 */
	private String contentType;

	/**
	 * 大logo
	 */
	private String bigLogo;

	/**
	 * 小logo
	 */
	private String smallLogo;

	/**
	 * 等级
	 */
	private String mark;

	/**
	 * 我的评级
	 */
	private String myMark;

	/**
	 * 评级人数
	 */
	private int markUsersCount;

	/**
	 * 内容等级
	 */
	private String contentMark;

	/**
	 * 点击
	 */
	private int clickValue;

	/**
	 * 订阅
	 */
	private int subscriptionValue;

	/**
	 * 评论
	 */
	private int commentValue;

	/**
	 * 推荐
	 */
	private int recommendedValue;

	/**
	 * 鲜花
	 */
	private int flowerValue;

	/**
	 * 收藏
	 */
	private int favoriteValue;

	/**
	 * 读者数
	 */
	private int readerValue;

	/**
	 * 是否可下载
	 */
	private boolean canDownload;

	/**
	 * 是否连载
	 */
	private boolean serial;

	/**
	 * 计费方式
	 */
	private String chargeMode;

	/**
	 * 计费描述
	 */
	private String chargeDesc;

	/**
	 * 分集描述
	 */
	private String fascicleDesc;

	/**
	 * 最新章节信息
	 */
	private Map<String, String> lastestChapter;

	/**
	 * 总章节数
	 */
	private int totalChapterCount;

	/**
	 * 卷信息列表
	 */
	private List<String> volumeInfoList;

	/**
	 * 是否完结
	 */
	private String isFinished;

	/**
	 * count
	 */
	private String count;

	/**
	 * 免费阅读长度
	 */
	private String freeChapterSize;

	/**
	 * 获取内容ID
	 */
	public String getContentID() {
		// The accessor uses an upper-case ID suffix, so JavaBeans introspection sees a property
		// named contentID rather than contentId; any tool that maps fields by bean property name
		// must use that spelling, and the same holds for authorID.
		return contentId;
	}

	/**
	 * 设置内容ID
	 */
	public void setContentID(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * 获取内容名称
	 */
	public String getContentName() {
		return contentName;
	}

	/**
	 * 设置内容名称
	 */
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	/**
	 * 获取作者ID
	 */
	public String getAuthorID() {
		return authorId;
	}

	/**
	 * 设置作者ID
	 */
	public void setAuthorID(String authorId) {
		this.authorId = authorId;
	}

	/**
	 * 获取作者名称
	 */
	public String getAuthorName() {
		return authorName;
	}

	/**
	 * 设置作者名称
	 */
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * 获取内容简介
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置内容简介
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取内容详细描述
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * 设置内容详细描述
	 */
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	/**
	 * 获取内容类型
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * 设置内容类型
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 获取大logo
	 */
	public String getBigLogo() {
		return bigLogo;
	}

	/**
	 * 设置大logo
	 */
	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	/**
	 * 获取小logo
	 */
	public String getSmallLogo() {
		return smallLogo;
	}

	/**
	 * 设置小logo
	 */
	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	/**
	 * 获取等级
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * 设置等级
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * 获取我的评级
	 */
	public String getMyMark() {
		return myMark;
	}

	/**
	 * 设置我的评级
	 */
	public void setMyMark(String myMark) {
		this.myMark = myMark;
	}

	/**
	 * 获取评级人数
	 */
	public int getMarkUsersCount() {
		return markUsersCount;
	}

	/**
	 * 设置评级人数
	 */
	public void setMarkUsersCount(int markUsersCount) {
		this.markUsersCount = markUsersCount;
	}

	/**
	 * 获取内容等级
	 */
	public String getContentMark() {
		return contentMark;
	}

	/**
	 * 设置内容等级
	 */
	public void setContentMark(String contentMark) {
		this.contentMark = contentMark;
	}

	/**
	 * 获取点击
	 */
	public int getClickValue() {
		// The counters such as clickValue are plain int values with no bounds; a negative or any
		// other value is stored exactly as given.
		return clickValue;
	}

	/**
	 * 设置点击
	 */
	public void setClickValue(int clickValue) {
		this.clickValue = clickValue;
	}

	/**
	 * 获取订阅
	 */
	public int getSubscriptionValue() {
		return subscriptionValue;
	}

	/**
	 * 设置订阅
	 */
	public void setSubscriptionValue(int subscriptionValue) {
		this.subscriptionValue = subscriptionValue;
	}

	/**
	 * 获取评论
	 */
	public int getCommentValue() {
		return commentValue;
	}

	/**
	 * 设置评论
	 */
	public void setCommentValue(int commentValue) {
		this.commentValue = commentValue;
	}

	/**
	 * 获取推荐
	 */
	public int getRecommendedValue() {
		return recommendedValue;
	}

	/**
	 * 设置推荐
	 */
	public void setRecommendedValue(int recommendedValue) {
		this.recommendedValue = recommendedValue;
	}

	/**
	 * 获取鲜花
	 */
	public int getFlowerValue() {
		return flowerValue;
	}

	/**
	 * 设置鲜花
	 */
	public void setFlowerValue(int flowerValue) {
		this.flowerValue = flowerValue;
	}

	/**
	 * 获取收藏
	 */
	public int getFavoriteValue() {
		return favoriteValue;
	}

	/**
	 * 设置收藏
	 */
	public void setFavoriteValue(int favoriteValue) {
		this.favoriteValue = favoriteValue;
	}

	/**
	 * 获取读者数
	 */
	public int getReaderValue() {
		return readerValue;
	}

	/**
	 * 设置读者数
	 */
	public void setReaderValue(int readerValue) {
		this.readerValue = readerValue;
	}

	/**
	 * 获取是否可下载
	 */
	public boolean isCanDownload() {
		// Because this boolean getter uses the is prefix, the bean property is canDownload; the
		// same pattern makes isSerial expose a property named serial.
		return canDownload;
	}

	/**
	 * 设置是否可下载
	 */
	public void setCanDownload(boolean canDownload) {
		this.canDownload = canDownload;
	}

	/**
	 * 获取是否连载
	 */
	public boolean isSerial() {
		return serial;
	}

	/**
	 * 设置是否连载
	 */
	public void setSerial(boolean serial) {
		this.serial = serial;
	}

	/**
	 * 获取计费模式
	 */
	public String getChargeMode() {
		return chargeMode;
	}

	/**
	 * 设置计费模式
	 */
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	/**
	 * 获取计费描述
	 */
	public String getChargeDesc() {
		return chargeDesc;
	}

	/**
	 * 设置计费描述
	 */
	public void setChargeDesc(String chargeDesc) {
		this.chargeDesc = chargeDesc;
	}

	/**
	 * 获取分集描述
	 */
	public String getFascicleDesc() {
		return fascicleDesc;
	}

	/**
	 * 设置分集描述
	 */
	public void setFascicleDesc(String fascicleDesc) {
		this.fascicleDesc = fascicleDesc;
	}

	/**
	 * 获取最新章节
	 */
	public Map<String, String> getLastestChapter() {
		// Returns the stored map itself rather than a copy, so changes made through it alter this
		// object; it stays null until setLastestChapter is called, and this class defines no keys
		// for it.
		return lastestChapter;
	}

	/**
	 * 设置最新章节
	 */
	public void setLastestChapter(Map<String, String> lastestChapter) {
		// Keeps the caller's map reference, so later changes by the caller show here too; for this
		// object to serialize, the map passed in must itself be serializable, as HashMap is,
		// otherwise writing it throws NotSerializableException.
		this.lastestChapter = lastestChapter;
	}

	/**
	 * 获取总章节数
	 */
	public int getTotalChapterCount() {
		return totalChapterCount;
	}

	/**
	 * 设置总章节数
	 */
	public void setTotalChapterCount(int totalChapterCount) {
		this.totalChapterCount = totalChapterCount;
	}

	/**
	 * 获取卷信息
	 */
	public List<String> getVolumnInfoList() {
		// The accessor is spelled Volumn while the field is volumeInfoList, so the bean property
		// is volumnInfoList; the list holds strings, not VolumeInfo objects.
		return volumeInfoList;
	}

	/**
	 * 设置卷信息
	 */
	public void setVolumnInfoList(List<String> volumeInfoList) {
		this.volumeInfoList = volumeInfoList;
	}

	/**
	 * 获取是否完结
	 */
	public String getIsFinished() {
		// The finished flag is kept as a String, not a boolean, and the getter is named
		// getIsFinished, so the bean property is isFinished; no parsing of the value happens in
		// this class.
		return isFinished;
	}

	/**
	 * 设置是否完结
	 */
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * 获取count
	 */
	public String getCount() {
		// count is held as text, so a caller that needs a number must parse it and handle a null
		// or non-numeric value itself.
		return count;
	}

	/**
	 * 设置count
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * 获取免费阅读长度
	 */
	public String getFreeChapterSize() {
		// Also held as a String, unlike the int counters, so any unit or format of this length is
		// left to the code that sets it.
		return freeChapterSize;
	}

	/**
	 * 设置免费阅读长度
	 */
	public void setFreeChapterSize(String freeChapterSize) {
		this.freeChapterSize = freeChapterSize;
	}

}
