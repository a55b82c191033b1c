package com.tormelin;

import android.os.Bundle;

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
	}
}
