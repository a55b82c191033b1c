package com.tormelin.bookread.text;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.helper.AppHelper;
import com.tormelin.listen.AppPaths;

/**
 * Starts read-aloud from the toolbar after hiding the overlays and forcing portrait orientation; while
 * the book is read aloud it shows the read-aloud panel.
 */
class ReadAloudClickListener implements
		android.view.View.OnClickListener {
	final TextViewerActivity activity;
	ReadAloudClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Does nothing while the player reports state 1 and the activity is waiting, so a tap
		// during that wait does not start a second session.
		if ((AppHelper.checkState(view.hashCode(), 1000)) && (activity.listenController == null || activity.listenController.getPlayerState() != 1 || !activity.isWaiting())) {
			EventTracker.trackEventWithLabel(activity, "20011", "文本阅读_朗读");
			if (activity.isPanelShown()) {
				activity.bottomBar.setVisibility(View.GONE);
			}
			if (activity.tipView != null && activity.tipView.getVisibility() == View.VISIBLE){
				activity.tipView.setVisibility(View.GONE);
			}
			activity.hideMenu();
			// while the book is read aloud, the button shows the read-aloud panel (voice, speed, timer, exit)
			if (activity.listenController != null && activity.readerView.isPlayBookMode()) {
				activity.listenController.showSettingPanel();
				return;
			}

			// If the current orientation is not portrait, the screen is rotated first and the flag
			// resumes read-aloud after the rotation.
			if (activity.settingContent.getOrientation() != 0) {
				if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					activity.readAloudAfterRotate = true;
					activity
							.setScreen(0);
					return;
				} else {
					activity.settingContent.saveScreenSet(0);
					activity
							.setScreen(0);
				}
			}
			
			String packageName = activity.getPackageName();
			// The tip dialog shows at most once, only for this package name below API 21; if
			// showing it throws, read-aloud starts anyway.
			if (!AppPaths.isTipShown() && packageName.compareToIgnoreCase("com.fenlevel.swreader") == 0 && Build.VERSION.SDK_INT < 21) {
				try {
					AppPaths.setTipShown();
					activity.createTipDialog().show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.startReadAloud(true);
		}
	}
	
}
