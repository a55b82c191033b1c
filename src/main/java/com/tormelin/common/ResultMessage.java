package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The outcome of a download, request or payment: a result code (0 success, negative a local
 * failure such as -90), and for a server failure (-12) the server's error code and message.
 * A payment's outcome also carries what the payment code filled in: the payment guide, the
 * address and parameters to go on with, and the server's messages. These stay in this process
 * (they are not parcelled).
 */
public class ResultMessage implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ResultMessageCreator();

	private int code;
	private String errorCode;
	private String message;
	private ArrayList<String> messages;
	/**
	 * Set only for failures that the server explained; it is null otherwise.
	 */
	private List<String> debugInfo;
	private String url;
	private boolean payGuide;
	private String guideTitle;
	private String guideText;
	private String guideNote;
	private ArrayList<PayItem> payItems;
	private String cacheName;
	/**
	 * Keyed by chapter id and filled in by the payment code.
	 */
	private HashMap<String, String> payParams;
	private String saveDir;
	private int chapterOffset;

	public ResultMessage(int code) {
		this.code = code;
	}

	/**
	 * For a server failure (-12): the server's error code, and a message that show() can toast.
	 */
	public ResultMessage(int code, String errorCode, String message) {
		this.code = code;
		this.errorCode = errorCode;
		this.message = message;
	}

	/**
	 * Reads code, errorCode and message in the order writeToParcel writes them. Every other field
	 * comes back null, false or 0.
	 */
	ResultMessage(Parcel source) {
		code = source.readInt();
		errorCode = source.readString();
		message = source.readString();
	}

	/**
	 * Only code, errorCode and message cross the parcel, and the payment fields stay behind. Keep
	 * this order in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(errorCode);
		dest.writeString(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Same value as getCode.
	 */
	public int getResultCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/** @return the server's error code of a server failure (-12), or null */
	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Shows the message, if there is one, as a toast. */
	public void show() {
		// A null or empty message shows no toast.
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.show(message);
		}
	}

	/** @return the server's messages, or null */
	public ArrayList<String> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<String> messages) {
		this.messages = messages;
	}

	/** @return the server's debug lines about a failure, or null */
	public List<String> getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(List<String> debugInfo) {
		this.debugInfo = debugInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** @return whether the payment needs a guide (the ways to pay) to be shown */
	public boolean isPayGuide() {
		return payGuide;
	}

	public void setPayGuide(boolean payGuide) {
		this.payGuide = payGuide;
	}

	public String getGuideTitle() {
		return guideTitle;
	}

	public void setGuideTitle(String guideTitle) {
		this.guideTitle = guideTitle;
	}

	public String getGuideText() {
		return guideText;
	}

	public void setGuideText(String guideText) {
		this.guideText = guideText;
	}

	public String getGuideNote() {
		return guideNote;
	}

	public void setGuideNote(String guideNote) {
		this.guideNote = guideNote;
	}

	/** @return the ways to pay that the guide offers, or null */
	public ArrayList<PayItem> getPayItems() {
		return payItems;
	}

	public void setPayItems(ArrayList<PayItem> payItems) {
		this.payItems = payItems;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	/** @return the payment's parameters by chapter id, or null */
	public HashMap<String, String> getPayParams() {
		return payParams;
	}

	public void setPayParams(HashMap<String, String> payParams) {
		this.payParams = payParams;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public int getChapterOffset() {
		return chapterOffset;
	}

	public void setChapterOffset(int chapterOffset) {
		this.chapterOffset = chapterOffset;
	}
}
