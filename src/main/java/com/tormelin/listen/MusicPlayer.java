/*
 * Plays a local audio file through an Android MediaPlayer and, when the file is missing, downloads
 * it while playing. playCurrent starts an AudioDownloadTask thread and a ProgressWatcher thread.
 * DownloadPlayListener begins playback on the first chunk and reloads the file at completion. The
 * watcher pauses and resumes playback as the download falls behind or catches up. The fields
 * downloading, running, totalBytes, downloadedBytes, totalTime, state and locked are read and
 * written from those threads as well as from the caller's. The playback position is stored in
 * BookDataStore, keyed by subtitlePath; pausing and releasing save it, and playSong reads it back.
 */
package com.tormelin.listen;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.AudioDownloadTask;
import com.tormelin.download.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer extends PlaybackBase implements MediaPlayer.OnErrorListener {

	static final String TAG = "MusicService";

	MediaPlayer mediaPlayer;
	private MediaPlayer.OnCompletionListener completionListener;
	PlayerCallback playerListener;

	static enum PlayerState {
		Stopped, Preparing, Playing, Paused
	}

	/**
	 * Tracks the MediaPlayer's own condition and is separate from the inherited state. pauseSong
	 * and resumeSong use it to skip repeated calls.
	 */
	PlayerState playerState = PlayerState.Preparing;

	private String title = null;
	private String path = null;
	private String subtitlePath = null;
	/**
	 * Position set by suspend and applied once by the next playSong, then cleared to 0.
	 */
	private int resumePosition = 0;

	private BookDataStore progressStore = BookDatabase.getInstance();

	private AudioDownloadTask.DownloadCallback downloadListener = null;
	AudioDownloadTask downloadTask = null;

	boolean downloading = false;
	boolean running = false;
	int totalTime = 0;
	long totalBytes = 0;
	long downloadedBytes = 0;
	Runnable progressTicker;

	public MusicPlayer(BaseActivity activity, String title, String path, int totalTime) {
		super(activity);
		this.progressTicker = new ProgressWatcher(this);
		this.title = title;
		this.path = path;
		this.totalTime = totalTime;
		// Derives the key by swapping the extension for .txt, for example "/a/ch1.mp3" becomes
		// resolvePath("/a/ch1.txt"). A non-empty path without a dot makes substring(0, -1) throw.
		if (!TextUtils.isEmpty(path))
			this.subtitlePath = FileStorage.resolvePath(path.substring(0, path.lastIndexOf(".")) + ".txt");
	}

	@Override
	public void stop() {
		releasePlayer();
		downloadListener = null;
		if (downloadTask != null)
			downloadTask.cancel();
		downloadTask = null;
	}

	@Override
	public void playCurrent() {
		// Marks the state as prepared, then checks the file. If the file is absent and a network
		// is available, it starts the download and watcher threads, then ensures a player exists.
		if (activity != null && !activity.isWaiting())
			showWaiting(true, 0);
		state = STATE_PREPARED;
		File file = new File(path);
		if (file == null || !file.exists()) {
			if (!DownloadHelper.isNetworkAvailable()) {
				playerListener.onFailed();
				return;
			} else {
				downloading = true;
				running = true;
				if (downloadListener == null)
					downloadListener = new DownloadPlayListener(this);
				// The null check keeps the download from starting twice when initPlayer calls back
				// into playCurrent.
				if (downloadTask == null) {
					downloadTask = new AudioDownloadTask(title, path);
					downloadTask.setCallback(downloadListener);
					new Thread(downloadTask).start();
					new Thread(progressTicker).start(); // new ProgressWatcher
				}
			}
		}

		// With no player, initPlayer creates one and, when autoPlay is set, re-enters this method,
		// which then takes the branch below. While downloading, playback is left to
		// DownloadPlayListener.onFirstChunk.
		if (hasNoPlayer()) {
			initPlayer();
		} else {
			if (!downloading) {
				startSong(path);
				if (playerListener != null)
					playerListener.onStarted();
			}
		}
	}

	void startSong(String path) {
		hideWaitingIfShown();
		if (!hasNoPlayer()) {
			state = STATE_PLAYING;
			setPath(path);
			playSong();
			// ByteMasks.M1 is 258, which packs 1 in the high byte and 2 in the low byte.
			notifyCallback(ByteMasks.M1);
		}
	}

	void setSongAndReload(String path) {
		if (!hasNoPlayer()) {
			setPath(path);
			reloadKeepPosition();
		}
	}

	@Override
	public void pause() {
		if (!hasNoPlayer()) {
			state = STATE_PAUSED;
			pauseSong();
		}
	}

	@Override
	public void resume() {
		if (!hasNoPlayer()) {
			state = STATE_PLAYING;
			resumeSong();
		}
	}

	@Override
	public void halt() {
		if (!hasNoPlayer()) {
			// Clearing running ends the ProgressWatcher loop at its next check.
			if (downloadTask != null)
				running = false;
			state = STATE_STOPPED;
			pauseSong();
		}
	}

	@Override
	public void seekTo(int mesc) {
		if (!hasNoPlayer())
			mediaPlayer.seekTo(mesc);
	}

	@Override
	public void reset() {
		super.reset();
		if (hasNoPlayer()) {
		}
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	final boolean hasNoPlayer() {
		return (mediaPlayer == null);
	}

	@Override
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
		// 记录播放位置所用的文件路径
		if (!TextUtils.isEmpty(path))
			this.subtitlePath = FileStorage.resolvePath(path.substring(0, path.lastIndexOf(".")) + ".txt");
	}

	@Override
	public int getTotalTime() {
		return totalTime;
	}

	@Override
	public int getProgressTime() {
		// The ratio of downloaded to total bytes is scaled to milliseconds. For example, 2,000,000
		// of 8,000,000 bytes with totalTime 240000 gives 60000. Before the first chunk both counts
		// are 0, and 0f/0 is NaN, which the int cast turns into 0.
		return (int) (1.0f * downloadedBytes / totalBytes * totalTime);
	}

	@Override
	public boolean isNearEnd() {
		// True while the download is partial, or while the position is more than two seconds
		// before totalTime. For example, with the download complete, totalTime 180000 and position
		// 178500, it returns false.
		return (downloadedBytes > 0 && totalBytes > 0 && downloadedBytes < totalBytes)
				|| (getCurrentPosition() < getTotalTime() - 2000);
	}

	@Override
	public int getCurrentPosition() {
		return hasNoPlayer() ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public void fastForward() {
		int current = getCurrentPosition();
		// Skips 10 seconds when that stays before the end; otherwise it moves halfway to the end.
		// For example, position 50000 with total 55000 goes to 52500.
		if (current + 10000 < totalTime) {
			current += 10000;
			seekTo(current);
		} else {
			current += (totalTime - current) / 2;
			seekTo(current);
		}
	}
	@Override
	public void rewind() {
		int current = getCurrentPosition();
		// Goes back 10 seconds, or halves the position when it is 10000 or less; for example, 6000
		// becomes 3000.
		if (current > 10000) {
			current -= 10000;
			seekTo(current);
		} else {
			current /= 2;
			seekTo(current);
		}
	}

	@Override
	public boolean isDownloading() {
		return downloading;
	}

	@Override
	public void setCallback(PlayerCallback l) {
		playerListener = l;
	}

	@Override
	public void suspend() {
		if (!hasNoPlayer()) {
			// A pending seekPosition takes priority over the current position. playSong then
			// reopens the file from disk and seeks to the chosen point.
			if (this.seekPosition != 0) {
				resumePosition = this.seekPosition;
				this.seekPosition = 0;
			} else {
				resumePosition = mediaPlayer.getCurrentPosition();
			}
			playSong();
		}
	}

	/**
	 * Configures a partial wake lock, the music stream, no looping, and this object as the error
	 * listener. The completion listener must be set before this runs to be attached.
	 */
	private void initPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setWakeMode(ApplicationInit.appContext, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnCompletionListener(completionListener);

		if (this.autoPlay)
			playCurrent();
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {

			// The position is saved before stop and release, because the player cannot report it
			// afterwards.
			progressStore.savePlayPosition(subtitlePath, mediaPlayer.getCurrentPosition());

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// Clearing path makes a later playSong do nothing until setPath supplies a new file.
			path = null;
			subtitlePath = null;
			Log.w(TAG, "stopMusicPlayer");
		}
	}

	/** 处理播放出错的信息 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it calls the
		// OnCompletionListener.
		mp.reset();
		Log.w(TAG, "onError");
		return false;
	}

	public void resetPlayer() {
		// Requires a player; with none, these three methods throw NullPointerException.
		mediaPlayer.reset();
	}

	/** 获取当前播放位置 */
	public int getPlaybackPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	/** 获取当前播放歌曲的长度 */
	public int getTrackLength() {
		return mediaPlayer.getDuration();
	}

	/** 播放歌曲 */
	public void playSong() {
		if (!TextUtils.isEmpty(path)) {

			// The player is reset and prepared synchronously from the file descriptor. On any
			// exception it returns with the player reset, and neither playerState nor totalTime is
			// changed.
			mediaPlayer.reset();
			try {
				File file = new File(path);
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				fis.close();
			} catch (IOException e) {
				Log.e(TAG, "IOException: couldn't change the song", e);
				return;
			} catch (Exception e) {
				Log.e(TAG, "Error when changing the song", e);
				return;
			}
			playerState = PlayerState.Preparing;
			// A resumePosition beyond the duration is replaced by 0. With none pending, the
			// position stored for subtitlePath is used.
			if (resumePosition != 0) {
				if (resumePosition > mediaPlayer.getDuration()) {
					resumePosition = 0;
				}
				mediaPlayer.seekTo(resumePosition);

				resumePosition = 0;
			} else if (!TextUtils.isEmpty(subtitlePath)) {
				// 本地文本是否已有播放记录
				resumePosition = progressStore.getPlayPosition(subtitlePath);
				mediaPlayer.seekTo(resumePosition);

				resumePosition = 0;
			}
			playerState = PlayerState.Playing;
			// While downloading, the totalTime given by the caller is kept instead of the duration
			// of the file as written so far.
			if (!downloading)
				totalTime = mediaPlayer.getDuration();
			mediaPlayer.start();
			Log.w(TAG, "play song");
		}
	}

	/** 暂停音乐 */
	public void pauseSong() {
		// The position is stored before pausing so that a later playSong can return to it.
		if (playerState != PlayerState.Paused) {

			progressStore.savePlayPosition(subtitlePath, mediaPlayer.getCurrentPosition());
			mediaPlayer.pause();
			playerState = PlayerState.Paused;
		}
	}

	/** 继续播放歌曲 */
	public void resumeSong() {
		if (playerState != PlayerState.Playing) {
			mediaPlayer.start();
			playerState = PlayerState.Playing;
		}
	}

	/** 获取音乐路径 */
	public String getPath() {
		return path;
	}

	public void reloadKeepPosition() {
		if (!TextUtils.isEmpty(path)) {
			try {
				// The position is read before reset, which would otherwise lose it. After prepare
				// the player is not started, and playerState is set to Preparing so that
				// resumeSong will start it.
				int currentPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.reset();
				File file = new File(path);
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				mediaPlayer.seekTo(currentPosition);
				fis.close();

			} catch (IOException e) {
				Log.e(TAG, "IOException: couldn't change the song", e);
			} catch (Exception e) {
				Log.e(TAG, "Error when changing the song", e);
			}
			playerState = PlayerState.Preparing;
		}

	}

	/**
	 * Events reported to the UI: download playback started, resumed after buffering, stalled, or
	 * failed.
	 */
	public static interface PlayerCallback {
		void onStarted();

		void onResumed();

		void onBuffering();

		void onFailed();
	}
}
