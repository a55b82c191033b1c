/*
 * Base class for the playback engines. It holds the shared state constants and fields, plus
 * helpers that forward to the hosting activity and do nothing when it is null. Most playback
 * methods are empty or return fixed defaults (0, null, true or false) for subclasses to override.
 * The locked flag is read and written through synchronized accessors, although subclasses in this
 * package also assign the field directly.
 */
package com.tormelin.listen;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;

import com.tormelin.BaseActivity;
import com.iflytek.speech.SynthesizerListener;

public class PlaybackBase {

	protected BaseActivity activity;

	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_LOADING = 3;
	public static final int STATE_PREPARED = 4;

	/**
	 * Holds one of the STATE_ constants, starting at STATE_LOADING; reset returns it there.
	 */
	protected int state = STATE_LOADING;
	protected boolean started = false;
	
	protected boolean autoPlay = true;
	protected boolean locked = false;
	
	/**
	 * Target position used by MusicPlayer.suspend and by ProgressWatcher while locked. It is
	 * cleared to 0 once suspend applies it.
	 */
	protected int seekPosition = 0;
	
	protected SpeechPlayer.SpeechCallback callback;

	public PlaybackBase(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 标记常量
	 */
	public static class ByteMasks {
		public static final int Unit = 0x100; // 256
		public static final int LowByte = 0x00FF; // 低字节掩码
		public static final int HighByte = 0xFF00; // 高字节掩码
		public static final int Shift = 8;

		public static final int N0 = 0;
		public static final int N1 = 1;
		public static final int N2 = 2;

		/**
		 * Each M value puts its index in the high byte and N2 in the low byte. For example, M2 is
		 * 2 * 256 + 2 = 514, so highByte(514) is 2 and lowByte(514) is 2.
		 */
		public static final int M0 = 0 * Unit + N2;
		public static final int M1 = 1 * Unit + N2;
		public static final int M2 = 2 * Unit + N2;
		public static final int M3 = 3 * Unit + N2;

		public static int lowByte(int value) {
			return value & 0xff;
		}

		public static int highByte(int value) {
			return (0xff00 & value) >> 8;
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * 读取播放状态
	 */
	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void reset() {
		state = STATE_LOADING;
	}
	
	public BaseActivity getActivity() {
		return activity;
	}
	
	protected final boolean bindService(Intent intent, ServiceConnection conn,
			int flags) {
		// Returns false when there is no activity to bind through.
		return (activity != null) ? activity.bindService(intent, conn, flags)
				: false;
	}

	protected final void unbindService(ServiceConnection conn) {
		if (activity != null) {
			activity.unbindService(conn);
		}
	}

	protected final void runOnUi(Runnable r) {
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	protected final void startActivity(Intent intent) {
		if (activity != null) {
			activity.startActivity(intent);
		}
	}
	
	protected final void showWaiting(boolean show, int timeoutMS) {
		if (activity != null) {
			activity.showWaiting(show, timeoutMS);
		}
	}
	
	protected final void hideWaitingIfShown() {
		if (activity != null && activity.isWaiting()) {
			activity.hideWaiting();
		}
	}
	
	public void setCallback(SpeechPlayer.SpeechCallback callback) {
		this.callback = callback;
	}
	
	public void setSettings(SpeechSegment engineInfo) {
	}
	
	public SpeechSegment getSettings() {
		return null;
	}
	
	public void setListener(SynthesizerListener listener) {
	} 

	/**
	 * The value is passed to the speech callback's onProgress, or dropped when no callback is set.
	 */
	protected void notifyCallback(int position) {
		if (callback != null)
			callback.onProgress(position);
	}
	
	public void setBuffering(int percent) {
	}
	
	public void setVolume(int volume) {
	}
	
	public int getDuration() {
		return 0;
	}
	
	public int getBufferedPosition() {
		return 0;
	}

	public boolean isPlayable() {
		return true;
	}
	
	public void prepareNext() {
	}
	
	public void stop() {
	}
	
	public void playCurrent() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void fastForward() {
	}
	public void rewind() {
	}
	public void halt() {
	}
	
	public void seekTo(int position) {
	}
	
	
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	
	
	public void setTotalTime(int totalTime) {
	}

	public int getTotalTime() {
		return 0;
	}
	
	public int getProgressTime() {
		return 0;
	}
	public int getCurrentPosition() {
		return 0;
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	}
	public void setTitle(String title) {}

	public void setPath(String path) {
	}
	
	public boolean isDownloading() {
		return false;
	}
	
	public void suspend() {
	}

	/**
	 * The default of true means engines without a download report no pending data.
	 */
	public boolean isNearEnd() {
		return true;
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	public synchronized void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public int getSeekPosition() {
		return seekPosition;
	}

	public void setSeekPosition(int position) {
		this.seekPosition = position;
	}

	/**
	 * Ignored here; MusicPlayer overrides this overload to keep its PlayerCallback.
	 */
	public void setCallback(MusicPlayer.PlayerCallback l) {
	}
}
