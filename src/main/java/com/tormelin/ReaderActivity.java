package com.tormelin;

import android.os.Bundle;
import android.view.WindowManager;

import com.tormelin.setting.ReadSettings;

/**
 * Base of the reading screens, under the brightness and power handling of TextReaderActivity.
 */
public class ReaderActivity extends SuperViewerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a reading screen turns as the settings' orientation says (it is stored already)
		setScreen(ReadSettings.getInstance().getOrientation(), false);
		// and covers the status bar when the settings say full screen (the pages are laid out so)
		if (ReadSettings.getInstance().isFullScreen()) {
			// Only turned on here: a setting that is not full screen leaves the window flags as
			// they are.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
