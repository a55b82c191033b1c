/*
 * Background loop started by MusicPlayer.playCurrent while a file downloads. Once a second it
 * estimates the byte offset of the play position and compares it with downloadedBytes. It pauses
 * with a buffering event when playback comes within 50 KiB of the downloaded data and resumes once
 * it falls back below that margin. It ends when running is cleared or the download reaches
 * totalBytes.
 */
package com.tormelin.listen;

class ProgressWatcher implements Runnable {
	private final MusicPlayer owner;
	/**
	 * Counts consecutive stalled checks; it is reset whenever playback can continue.
	 */
	int stallCount;

	ProgressWatcher(MusicPlayer musicPlayer) {
		owner = musicPlayer;
		stallCount = 0;
	}


	@Override
	public void run() {
		while (owner.running) {
			try {
				if (owner.downloadedBytes == 0 || owner.totalBytes == 0
						|| owner.downloadedBytes < owner.totalBytes) {
					Thread.sleep(1000);
				} else {
					// 下载已完成，停止监视
					break;
				}
				if (owner.state == PlaybackBase.STATE_PLAYING) {
					if (owner.downloadedBytes != 0 && owner.totalBytes != 0
							&& owner.downloadedBytes < owner.totalBytes) {
						// Maps the position to bytes by proportion. For example, totalTime 200000,
						// totalBytes 4,000,000 and position 100000 give 2,000,000. With 2,040,000
						// bytes downloaded, the threshold is 1,988,800, so playback stalls.
						if ((long) (owner.mediaPlayer.getCurrentPosition() * 1.0f / owner.totalTime * owner.totalBytes) >= owner.downloadedBytes
								- 50 * 1024) {
							if (!owner.activity.isWaiting())
								owner.showWaiting(true, 0);
							owner.pauseSong();
							owner.playerListener.onBuffering();
							// The count is tested before it is incremented, so onFailed fires on
							// the eleventh consecutive stall, and running is cleared.
							if (stallCount > 9 && owner.playerListener != null) {
								owner.playerListener.onFailed();
								owner.running = false;
							}
							stallCount++;
						} else {
							owner.hideWaitingIfShown();
							stallCount = 0;
							owner.resumeSong();
							owner.playerListener.onResumed();
						}
					}
				} else if (owner.state == PlaybackBase.STATE_PAUSED && owner.isLocked()) {
					// While paused and locked, it waits until the download holds 50 KiB beyond the
					// seek target, then seeks, resumes and unlocks.
					if (owner.downloadedBytes != 0
							&& (owner.downloadedBytes - 50 * 1024) > (owner.seekPosition * 1.0f
									/ owner.totalTime * owner.totalBytes)) {
						owner.hideWaitingIfShown();
						owner.mediaPlayer.seekTo(owner.seekPosition);
						owner.resume();
						owner.playerListener.onResumed();
						owner.locked = false;
					}
				} else {
					// In other states it waits five seconds beyond the one-second wait above.
					Thread.sleep(5 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
