package com.tormelin.zone.chapterbuy;

import com.tormelin.zone.novelzone.Chapter;

import java.util.List;

/**
 * Whether the content the chapter buy dialog is shown for is free: the chapters of the download at
 * hand (ChapterBuyHelper's active advancer) when none of them is charged and no paid task runs. A
 * single chapter bought from the list or the reader has no such download and counts as paid, so
 * the dialog offers its packs and auto-buy row. Buying the chapter itself is checked as before.
 */
final class ChapterPolicy {

	private ChapterPolicy() {
	}

	static boolean isFree() {
		ChapterAdvancer advancer = ChapterBuyHelper.getCurrentAdvancer();
		List<Chapter> chapters = advancer != null ? advancer.getChapters() : null;
		// A paid task counts as paid even when its chapter list has no charged chapter.
		if (chapters == null || ChapterBuyHelper.isPaying()) {
			return false;
		}
		// Null entries are skipped, and an empty list counts as free.
		for (Chapter chapter : chapters) {
			if (chapter != null && chapter.isCharged()) {
				return false;
			}
		}
		return true;
	}
}
