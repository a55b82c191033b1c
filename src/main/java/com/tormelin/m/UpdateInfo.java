/*
 * Plain holder for one update check result: status, version, file URL and content from the server,
 * plus companion-app details that are filled only when an attachment matched. fetchUpdateInfo
 * fills it, handleUpdateResult and the dialog listener read it, and UpdatePrefs saves and restores
 * part of it.
 */
package com.tormelin.m;

public class UpdateInfo {
	/**
	 * STATUS_PENDING is the starting value and also stands for failure. Because status defaults to
	 * 0, which equals STATUS_OK, an instance never given a status, such as one from
	 * loadUpdateInfo, reads as OK.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_PENDING = 1;
	
	/** 成功或失败 **/
	private int status;
	/** 版本　**/
	private String version;
	/** 升级文件地址 **/
	private String fileUrl;
	/** 升级描述 **/
	private String content;
	
	/** 关联App ID **/
	private int id;
	/** 关联App 名称 **/
	private String name;
	/** 关联App描述 **/
	private String description;
	/** 下载地址 **/
	private String link;
	/** 包名 **/
	private String packageId;
	/** 包版本 **/
	private String packageVersion;
	/** 是否默认选择关联应用 **/
	private int checked;

	/** 关联App是否匹配 **/
	private boolean matched = false;
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getPackageVersion() {
		return packageVersion;
	}
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	public int getChecked() {
		return checked;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
	/**
	 * Defaults to false; within these classes only fetchUpdateInfo sets it to true.
	 */
	public boolean isMatched() {
		return matched;
	}
	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
