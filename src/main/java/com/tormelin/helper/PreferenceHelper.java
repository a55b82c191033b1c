package com.tormelin.helper;

import android.icu.text.Transliterator;

import com.tormelin.AppConfig;

/**
 * Simplified to Traditional Chinese text, for devices set to Taiwan (AppConfig.payEnabledFlag):
 * the platform's ICU "Hans-Hant" transliterator does the conversion.
 */
public class PreferenceHelper {

	private static Transliterator transliterator;

	private static synchronized Transliterator transliterator() {
		// Created once, on first use, under the class lock.
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Hans-Hant");
		}
		return transliterator;
	}

	/** @return the text in Traditional Chinese (null stays null) */
	public String convert(String text) {
		// An empty text is returned as it is, without loading the transliterator.
		return text == null || text.length() == 0 ? text : transliterator().transliterate(text);
	}

	/**
	 * @return the name the default font's file takes: in Traditional Chinese on a Taiwan device,
	 *         as the settings then look font files up by converted names
	 */
	public String getFontFileName(String fontName) {
		return AppConfig.payEnabledFlag ? convert(fontName) : fontName;
	}

	/** Converts the buffer's text in place. */
	public void encode(StringBuffer text) {
		String converted = convert(text.toString());
		// Replaces the buffer's whole content with the converted text. A null buffer throws.
		text.replace(0, text.length(), converted);
	}

}
