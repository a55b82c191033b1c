/*
 * Deletes the folder of a saved scheme in the background, then reloads the scheme list and signals
 * the handler to drop the waiting indicator.
 */
package com.tormelin.setting;

import java.io.File;

class DeleteFontThread extends Thread {
	DeleteFontThread(FontDeleteClickListener fontDeleteClickListener,
			int position) {
		this.fontDeleteClickListener = fontDeleteClickListener;
		this.position = position;
	}

	public void run() {
		// scheme.ini is deleted first because File.delete removes only an empty directory. Any
		// other file left in the folder keeps the folder on disk.
		String scheme = new StringBuilder()
				.append(fontDeleteClickListener.settingFont.schemeDirs[position]
						.getAbsolutePath()).append("/scheme.ini").toString();
		new File(scheme).delete();
		fontDeleteClickListener.settingFont.schemeDirs[position].delete();
		fontDeleteClickListener.settingFont.loadSchemes();
		fontDeleteClickListener.settingFont.handler.sendEmptyMessage(0);
	}

	final FontDeleteClickListener fontDeleteClickListener;
	private final int position;
}
