/*
 * Connects audio download events to a MusicPlayer: the first received chunk starts playback of the
 * partly written file, progress updates the downloaded byte count, and completion reloads the file
 * or starts it again depending on pause and lock state. Each callback writes the owner's package
 * fields directly.
 */
package com.tormelin.listen;

import com.tormelin.download.AudioDownloadTask;

class DownloadPlayListener implements AudioDownloadTask.DownloadCallback {
	private final MusicPlayer owner;

	DownloadPlayListener(MusicPlayer musicPlayer) {
		owner = musicPlayer;
	}


	@Override
	public void onFirstChunk(String path, long totalBytes) {
		while (owner.hasNoPlayer()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		owner.totalBytes = totalBytes;
		owner.startSong(path);
	}


	@Override
	public void onComplete(String path) {
		owner.downloading = false;
		// Setting downloaded equal to total makes ProgressWatcher treat the download as finished
		// and leave its loop.
		owner.downloadedBytes = owner.totalBytes;
		// Paused and unlocked: reloads the finished file at the same position and stays paused.
		// Paused and locked: plays the file and parks one second before its end. Any other state:
		// restarts playback from the full file.
		if (owner.state == PlaybackBase.STATE_PAUSED && !owner.isLocked()) {
			owner.setSongAndReload(path);
		} else if (owner.state == PlaybackBase.STATE_PAUSED && owner.isLocked()) {
			owner.startSong(path);
			owner.totalTime = owner.mediaPlayer.getDuration();
			owner.mediaPlayer.seekTo(owner.totalTime - 1000);
			owner.locked = false;
		} else {
			owner.pause();
			owner.startSong(path);
		}
		owner.totalTime = owner.mediaPlayer.getDuration();
		owner.downloadTask = null;
		owner.progressTicker = null;
		if (owner.playerListener != null)
			owner.playerListener.onStarted();
	}

	@Override
	public void onProgress(long currentBytes) {
		owner.downloadedBytes = currentBytes;
	}


	@Override
	public void onStop() {
		if (owner.playerListener != null) {
			owner.playerListener.onFailed();
			owner.downloadTask = null;
			owner.progressTicker = null;
		}
	}
}
