/*
 * Runs automatic paging on a background thread. It first measures the page, then loops while
 * activity.autoPaging stays true: each pass sleeps the configured interval and then advances the
 * reader view by one of four flip modes. The speedChanged flag is polled every pass, so a new
 * interval takes effect without restarting the thread. On any exit, the finally block clears
 * autoScrolling, posts a ChapterLoadTask to the UI thread and restores the rolling type it
 * overrode. When turn mode is not 1 and the page height is -1, it only sends message 1 to
 * autoPageEndHandler.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.Logger;

class AutoPageThread extends Thread {

	final TextViewerActivity activity;

	AutoPageThread(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.readerView != null) {
			activity.readerView.prepareAutoScroll();
			activity.pageHeight = (int) activity.readerView.getPageHeight();
		}
		if (activity.settingContent.getTurnMode() == 1
				|| activity.pageHeight != -1) {
			int previous = activity.settingContent.getRollingType();
			try {
				int millis = activity.settingContent.getAutoPageInterval();
				// read mode 1 pages with flip mode 3; the previous mode is restored in finally
				if (activity.settingContent.getTurnMode() == 1)
					activity.settingContent.setRollingType(3);
				int flipMode = activity.settingContent.getRollingType();
				boolean success = false;
				int droplineToScroll = 1;
				// Set to true here so the first loop pass reads the interval and computes the
				// scroll step before any sleep.
				activity.speedChanged = true;
				activity.runOnUiThread(new ChapterLoadTaskWithFlag(this));
				while (activity.autoPaging) {

					if (activity.speedChanged) {
						millis = activity.settingContent.getAutoPageInterval();

						if (flipMode == 0) {
							// computeScrollStep returns {step, interval}, so smooth mode slides
							// result[0] units every result[1] ms; the other modes always advance
							// one unit.
							int[] result = activity.computeScrollStep(millis);
							millis = result[1];
							droplineToScroll = result[0];
						} else
							droplineToScroll = 1;
						activity.speedChanged = false;
					}

					// The wait is split into 100 ms slices so that a stop request or a lost view
					// ends the thread within about 100 ms; for example, 2350 ms gives 23 slices
					// plus a 50 ms remainder.
					int millisPreUnit = millis / 100;
					for (int turnNum = 0; turnNum < millisPreUnit; turnNum++) {
						Thread.sleep(100);
						if (activity.readerView == null) {
							return;
						}
						if (!activity.autoPaging)
							return;
					}
					if (millis % 100 != 0) {
						Thread.sleep(millis % 100);
					}
					if (activity.readerView == null) {
						break;
					}
					if (!activity.autoPaging) {
						break;
					}

					// The tick message goes out after each full wait, just before the page moves.
					activity.tickHandler.sendEmptyMessage(0);

					switch (flipMode) {
					case 0:
						success = activity.readerView.slideBy(droplineToScroll);
						break;

					case 1: {
						int pageLens = (int) activity.readerView.getPageHeight();
						// a zero height keeps the last known step
						if (pageLens != 0) {
							droplineToScroll = pageLens;
						}
						pageLens = droplineToScroll;
						Logger.e(pageLens);
						if (pageLens == -1) {
							activity.autoPageEndHandler.sendEmptyMessage(1);
							success = false;
							break;
						}
						// With a page of 900, beginHeight is 900*20/45 = 400, the second slide is
						// 400, and jump is 900-400-400 = 100, so the three moves add up to exactly
						// one page; for a page of 9, beginHeight 4 is raised to 5.
						int totalFrame = 45;
						int beginFrame = 20;
						int endFrame = 20;
						// 开始滑动
						int beginHeight = pageLens * beginFrame / totalFrame;
						if (beginHeight < 5) {
							beginHeight = 5; // 最小高度
						}

						int jump = pageLens - beginHeight - pageLens
								* endFrame / totalFrame;
						if (!activity.readerView
								.slideBy(beginHeight)) {
							success = false;
							break;
						}
						Thread.sleep(120);
						if (!activity.readerView
								.slideBy(pageLens * endFrame / totalFrame)) {
							success = false;
							break;
						}
						Thread.sleep(100);
						success = activity.readerView.scrollBy(jump);
						break;
					}
					case 2:
						success = activity.readerView
								.flipVertical();
						Thread.sleep(100);

						break;
					case 3:
						success = activity.readerView
								.flipNext(false);
						Thread.sleep(100);

						break;
					default:
						activity.autoPaging = false;
						break;
					}
					// Any failed step ends the loop, which then goes through the finally block.
					if (!success) {
						break;
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				activity.autoScrolling = false;
				activity
						.runOnUiThread(new ChapterLoadTask(this));
				if (activity.settingContent.getTurnMode() == 1)
					activity.settingContent.setRollingType(previous);
			}
		} else {
			activity.autoPageEndHandler.sendEmptyMessage(1);
		}
	}
}
