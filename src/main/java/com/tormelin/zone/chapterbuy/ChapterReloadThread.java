package com.tormelin.zone.chapterbuy;

/**
 * 检查任务能否继续(可能要联网确认购买), 能则开始下载
 */
class ChapterReloadThread extends Thread {
	private final ChapterAdvancer advancer;
	private final boolean autoBuy;

	ChapterReloadThread(ChapterAdvancer advancer, boolean autoBuy) {
		this.advancer = advancer;
		this.autoBuy = autoBuy;
	}

	@Override
	public void run() {
		// canContinue may go to the network, so it runs here and not on the caller's thread.
		if (advancer.canContinue(autoBuy)) {
			advancer.start();
		}
	}
}
