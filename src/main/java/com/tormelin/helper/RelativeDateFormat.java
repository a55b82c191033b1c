package com.tormelin.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time of today or the two days before with a relative day word in place of "##"
 * ("今天 14:30"), and older times with the full pattern ("03-08 14:30").
 */
class RelativeDateFormat {

	private static final String[] DAY_WORDS = { "今天", "昨天", "前天" };

	private final String recentPattern;
	private final String fullPattern;

	RelativeDateFormat(String recentPattern, String fullPattern) {
		this.recentPattern = recentPattern;
		this.fullPattern = fullPattern;
	}

	public synchronized String format(Date date) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Each pass moves the cut-off back one midnight: today's, yesterday's, then the day
		// before's. A date at or after the cut-off gets that word, so a date later than now also
		// reads as today.
		for (String word : DAY_WORDS) {
			if (!date.before(day.getTime())) {
				// The word is quoted so SimpleDateFormat prints it as literal text in place of
				// "##".
				return new SimpleDateFormat(recentPattern.replace("##", "'" + word + "'")).format(date);
			}
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		return new SimpleDateFormat(fullPattern).format(date);
	}
}
