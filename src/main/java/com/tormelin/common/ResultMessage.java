package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a download, request or payment: a result code (0 success, negative a local
 * failure such as -90), and for a server failure (-12) the server's error code and message.
 */
public class ResultMessage implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ResultMessageCreator();

	private int code;
	private String errorCode;
	private String message;

	public ResultMessage(int code) {
		this.code = code;
	}

	public ResultMessage(int code, String errorCode, String message) {
		this.code = code;
		this.errorCode = errorCode;
		this.message = message;
	}

	ResultMessage(Parcel source) {
		code = source.readInt();
		errorCode = source.readString();
		message = source.readString();
	}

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
}
