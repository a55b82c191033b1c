package com.tormelin.changdulib.text.split;

import android.os.Handler;

import com.tormelin.changdulib.book.chapter.ChapterParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A chapter split that runs on a worker thread: it reports its progress in percent as the what
 * of empty messages to its handler, and stops when it is cancelled or stopped.
 */
public abstract class ChapterSplitTask {

	private volatile Handler handler;
	protected volatile boolean cancelled;
	protected volatile boolean stopped;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	protected void reportProgress(int percent) {
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(percent);
		}
	}

	/** the chapters found, or null when the split was cancelled or stopped */
	public abstract ArrayList<ChapterParser.ChapterInfo> parse() throws IOException;
}
