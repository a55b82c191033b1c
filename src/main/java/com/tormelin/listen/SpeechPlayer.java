/*
 * Base class for text-to-speech engines. It stores the segment settings and synthesizer listener
 * that PlaybackBase ignores. It wraps receiver registration and unregistration so that a missing
 * activity or a thrown exception is absorbed. It also checks for installed packages and hands
 * downloads to ActionDispatcher.
 */
package com.tormelin.listen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.BaseActivity;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.iflytek.speech.SynthesizerListener;

public class SpeechPlayer extends PlaybackBase {

	protected SpeechSegment settings;
	protected SynthesizerListener listener;

	public SpeechPlayer(BaseActivity activity) {
		super(activity);
	}

	public void setSettings(SpeechSegment settings) {
		this.settings = settings;
	}

	public SpeechSegment getSettings() {
		return settings;
	}

	public void setListener(SynthesizerListener listener) {
		this.listener = listener;
	}

	protected final Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		Intent intent = null;
		// Returns null when there is no activity or when registration throws.
		if (activity != null) {
			try {
				intent = activity.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	protected final void unregisterReceiver(BroadcastReceiver receiver) {
		if (activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final boolean canHandle(String packageName) {
		// Passes the activity to AppHelper.isPackageInstalled, whatever its state.
		return AppHelper.isPackageInstalled(activity, packageName);
	}

	protected final void launchDownload(boolean forceDownloadFirst,
			DownloadData data) {
		ActionDispatcher.startDownload(activity, data);
	}

	/**
	 * Receives the end of speech and progress values, such as the packed ByteMasks values sent
	 * through notifyCallback.
	 */
	public interface SpeechCallback {
		void onFinish();
		void onProgress(int cur);
	}

}
