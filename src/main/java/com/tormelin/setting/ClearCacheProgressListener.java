/*
 * Turns each deleted file's size into a percentage of the static cache total and posts it to the
 * UI thread. Once deletion finishes, the activity is closed.
 */
package com.tormelin.setting;

import com.tormelin.helper.file.FileBytesReader;

class ClearCacheProgressListener
	implements FileBytesReader.DeleteListener
{
	final ClearCacheActivity activity;

	ClearCacheProgressListener(ClearCacheActivity activity)
	{
		this.activity = activity;

	}

	@Override
	public void onDeleted(String path, long size)
	{
		ClearCacheActivity.clearedSize += size;
		// A zero cache size reports 100. Otherwise, for example, 30 of 120 bytes cleared gives
		// (100*30)/120 = 25, and the value is capped at 100.
		final int progress = ClearCacheActivity.cacheSize == 0L ? 100 :
			(int) ((100 * ClearCacheActivity.clearedSize) /
			ClearCacheActivity.cacheSize);
		final int maxProgress = 100;
		this.activity.runOnUiThread(new ClearProgressUpdater(this, 
			 progress < maxProgress ? progress : maxProgress));
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onFinish()
	{
		this.activity.finish();
	}
}
