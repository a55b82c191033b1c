/*
 * Handles the three buttons of the cache-clearing screen. Confirming hides the notice, shows the
 * progress layout, moves focus to the progress cancel button and starts the clearing task on a new
 * thread. The first cancel button closes the screen. The progress cancel button sets
 * FileBytesReader's static cancelled flag.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.helper.file.FileBytesReader;
import com.fenlevel.pandreader.R;

class ClearCacheClickListener implements View.OnClickListener {

	final ClearCacheActivity clearCacheActivity;
	
	ClearCacheClickListener(ClearCacheActivity activity) {
		clearCacheActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_ok:
			((LinearLayout) clearCacheActivity.findViewById(R.id.layout_clear_notice)).setVisibility(View.INVISIBLE);
			((LinearLayout) clearCacheActivity.findViewById(R.id.layout_clear_pg)).setVisibility(View.VISIBLE);
			if (null != clearCacheActivity.cancelButton) {
				clearCacheActivity.cancelButton.requestFocus();
			    clearCacheActivity.cancelButton.requestFocusFromTouch();
			}
			
			// The task is built with this listener rather than the activity, and runs off the UI
			// thread.
			new Thread(new ClearCacheTask(this)).start();

			break;
		case R.id.btn_clear_cancle:
			clearCacheActivity.finish();

			break;
		case R.id.btn_pg_cancel:
			FileBytesReader.cancelled = true;
			break;
		default:
			break;
		}
	}

}
