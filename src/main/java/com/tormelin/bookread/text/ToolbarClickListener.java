/*
 * Dispatches toolbar taps: the lighting button toggles auto lighting, and the font and
 * more-settings buttons both open settings.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ToolbarClickListener implements View.OnClickListener {

	final TextViewerActivity activity;
	
	ToolbarClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_lighting: {
			activity.autoLighting = !activity.autoLighting ? true : false;
			activity.updateLighting(activity.autoLighting);
			break;
		}
		case R.id.btn_font:
		case R.id.more_setting:{

			EventTracker.trackEventWithLabel(activity, "20012", "文本阅读_设置");
			
			AppHelper.trackEvent(34, 0);

			// The font button opens settings with the font flag set; more-settings passes false.
			boolean isfont = (view.getId() == R.id.btn_font);
			
			activity.showSettings(isfont);
			break;
		}
		default:
			break;
		}
		
	}
}
