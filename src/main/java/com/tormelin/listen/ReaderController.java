package com.tormelin.listen;

/**
 * What the read-aloud controller asks of the reader screen (implemented by the reader's
 * ViewerControlCallback).
 */
public interface ReaderController {
	/** the place to read from, as a fraction of the book */
	void onFontScaleChanged(float scale);

	/** reading aloud ended: the reader leaves its automatic reading */
	void onIdle();

	/**
	 * The orientation is passed on as the reader keeps it; this interface gives the value no
	 * meaning of its own.
	 */
	void onScreenChanged(int orientation);

	/** the text to read is used up: while playing, the reader goes on to the next chapter */
	void onVoiceStateChanged(boolean isPlaying);

	/** the reader's controls come back */
	void onActionRequested();

	/**
	 * Takes no arguments: the reader decides what to refresh.
	 */
	void onRefreshRequested();

	/** the dialog that stops reading aloud */
	void onBrightnessDialogRequested();

	/** the dialog that starts reading aloud while other audio plays */
	void onFontDialogRequested();

	/** the recorded voice of the chapters is to be downloaded */
	void onVoiceDownloadRequested();

	/** the read-aloud panel is let go */
	void onRelease();
}
