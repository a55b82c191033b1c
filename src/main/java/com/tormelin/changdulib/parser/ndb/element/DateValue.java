/*
 * Date record whose year, month and day are shorts that may be partly missing, plus free text
 * fields. formatDate and toDateString turn it into text, and both treat a year outside 1001..2999,
 * a month outside 1..12 or a day outside 1..31 as absent.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class DateValue {
	private short year;
	private short month;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public short getYear() {
		return year;
	}

	public void setYear(short year) {
		this.year = year;
	}

	public short getMonth() {
		return month;
	}

	public void setMonth(short month) {
		this.month = month;
	}

	public short getDay() {
		return day;
	}

	public void setDay(short day) {
		this.day = day;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * A null pattern falls back to toDateString; otherwise the calendar starts at the current
	 * moment and only in-range parts overwrite it, so year 0, month 5, day 10 prints as 10 May of
	 * the current year.
	 */
	public String formatDate(String format) {
		if (format == null)
			return toDateString();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (year > 1000 && year < 3000)
			calendar.set(Calendar.YEAR, year);
		// Calendar.MONTH counts from zero, hence month - 1: month 1 maps to January.
		if (month >= 1 && month <= 12)
			calendar.set(Calendar.MONTH, month - 1);
		// Calendar is lenient by default, so day 31 with month 4 rolls forward to 1 May.
		if (day >= 1 && day <= 31)
			calendar.set(Calendar.DATE, day);

		return DateFormat.format(format, calendar).toString();
	}

	public String toDateString() {
		StringBuilder sb = new StringBuilder();

		// Each part is written only when every coarser part is valid: year 2010, month 13, day 5
		// yields just the year with its separator, and an out-of-range year yields an empty
		// string.
		if (year > 1000 && year < 3000) {
			sb.append(year).append("\ufffd\ufffd");
			if (month >= 1 && month <= 12) {
				sb.append(month).append("\ufffd\ufffd");
				if (day >= 1 && day <= 31) {
					sb.append(day).append("\ufffd\ufffd");
				}
			}
		}
		return sb.toString();
	}

	private short day;
	private String format;
	private String label;
	private String note;
	private String source;
	private String prefix;
	private String suffix;
	private int sequence;
}
