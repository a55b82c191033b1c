/*
 * Background half of the scheme delete option: removes the scheme's folder, reloads the list and
 * sends message 0 to WaitingHandler.
 */
package com.tormelin.setting;

import java.io.File;

class DeleteSchemeThread extends Thread {
	DeleteSchemeThread(SchemeOperationListener schemeOperationListener,
			int position) {
		this.schemeOperationListener = schemeOperationListener;
		this.position = position;
	}

	public void run() {
		// The ini file goes before the folder because File.delete cannot remove a directory that
		// still holds files.
		String flagFile = new StringBuilder()
				.append(schemeOperationListener.schemeItemClickListener.settingFont.schemeDirs[position]
						.getAbsolutePath()).append("/scheme.ini").toString();
		new File(flagFile).delete();
		schemeOperationListener.schemeItemClickListener.settingFont.schemeDirs[position]
				.delete();
		// The reload runs even if a delete fails, so the list always shows what is left on disk.
		schemeOperationListener.schemeItemClickListener.settingFont
				.loadSchemes();
		schemeOperationListener.schemeItemClickListener.settingFont.handler
				.sendEmptyMessage(0);
	}

	final SchemeOperationListener schemeOperationListener;
	private final int position;

}
