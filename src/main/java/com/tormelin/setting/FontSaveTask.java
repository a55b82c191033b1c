/*
 * Background task that saves the font at a URL through the font repository and marks reading
 * settings as changed. Any exception is logged and swallowed, so the caller gets no failure
 * signal.
 */
package com.tormelin.setting;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.setting.color.FontRepository;

class FontSaveTask implements Runnable {

	private final String fontUrl;

	final FontSettingPanel panel;

	FontSaveTask(FontSettingPanel panel, String url) {
		this.panel = panel;
		this.fontUrl = url;
	}

	@Override
	public void run() {
		try {
			FontRepository.save(this.fontUrl);
			ReadSettings.getInstance().setChanged(true);
		} catch (Exception e) {
			Logger.e(e);
		}

	}
}
