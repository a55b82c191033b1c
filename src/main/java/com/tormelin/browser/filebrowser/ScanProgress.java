/*
 * Progress record shared by a scanner and its listener. setPath marks it ready with a path, and
 * setErrorCode marks it not ready with a code. Both call the callback at once on the caller's
 * thread, so the callback must not be null.
 */
package com.tormelin.browser.filebrowser;

public class ScanProgress
{
	private boolean ready = false;
	private String path;
	private BrowserCallback callback;
	private int errorCode;

	public ScanProgress(BrowserCallback pl)
	{
		callback = pl;
	}

	public boolean isReady()
	{
		return ready;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
		ready = true;
		callback.onComplete();
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
		ready = false;
		callback.onComplete();
	}
}
