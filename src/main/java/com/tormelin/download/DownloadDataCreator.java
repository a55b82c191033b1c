package com.tormelin.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DownloadData from a parcel. newArray gives an array of nulls for the framework to
 * fill.
 */
class DownloadDataCreator implements Parcelable.Creator<DownloadData> {

	@Override
	public DownloadData createFromParcel(Parcel source) {
		return new DownloadData(source);
	}

	@Override
	public DownloadData[] newArray(int size) {
		return new DownloadData[size];
	}
}
