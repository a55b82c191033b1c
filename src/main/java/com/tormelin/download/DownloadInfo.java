package com.tormelin.download;

import android.os.IInterface;
import android.os.Parcelable;

/**
 * A download task as the download service takes it (DownloadData); type and cover name it.
 */
public interface DownloadInfo extends IInterface, Parcelable {
	int getAutoInstall();

	void setAutoInstall(int autoInstall);

	int getState();

	void setState(int state);

	String getPackageName();

	void setPackageName(String packageName);

	/**
	 * The service keeps the task's state here: 0 running, 1 paused, 2 done, 3 waiting, 5 failed.
	 */
	int getSourceId();

	void setSourceId(int sourceId);

	String getFilePath();

	void setFilePath(String filePath);

	/**
	 * getDownloadList sets this to the last part of the file path.
	 */
	String getFileName();

	void setFileName(String fileName);

	int getType();

	void setType(int type);

	String getInstallMode();

	void setInstallMode(String installMode);

	String getCover();

	void setCover(String cover);

	String getDisplayName();

	void setDisplayName(String displayName);

	String getUrl();

	void setUrl(String url);

	String getDescription();

	void setDescription(String description);

	/**
	 * The engine's session id, set when the service launches the task.
	 */
	int getDownloadId();

	void setDownloadId(int id);

	String getAlias();

	void setAlias(String alias);

	int getCompleted();

	void setCompleted(int completed);
}
