/*
 * Handles selection of a voice role from the radio group. Each button's tag has the form
 * "index:voiceName". A tag without a voice name opens the external speech service's settings
 * screen. A tag with one applies the voice, saves it, scrolls the role list and stops current
 * playback.
 */
package com.tormelin.listen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tormelin.ApplicationInit;
import com.tormelin.helper.AppHelper;

class ReaderSourceListener implements RadioGroup.OnCheckedChangeListener {
	private final ListenController owner;

	ReaderSourceListener(ListenController listenController) {
		owner = listenController;
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		RadioButton radioButton = (RadioButton) owner.roleScrollView.findViewById(id);
		Object tag = radioButton.getTag();
		String[] tags = tag.toString().split(":");
		// A tag without a colon or with an empty name after it takes the settings path.
		if (tags.length < 2 || TextUtils.isEmpty(tags[1])) {
			try {
				PackageInfo pinfo = null;

				try {
					pinfo = ApplicationInit.appContext.getPackageManager()
							.getPackageInfo("com.iflytek.speechcloud", 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				Intent intent;
				// versionName is compared part by part, numerically, so "1.1.999" sorts below
				// "1.1.1033".
				if (pinfo != null && AppHelper.compareVersionNames(pinfo.versionName, "1.1.1033") >= 0) {
					intent = new Intent();
					intent.setClassName("com.iflytek.speechcloud",
							"com.iflytek.speechcloud.activity.speaker.SpeakerSetting");
				} else {
					intent = new Intent("com.iflytek.speechcloud");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// Playback is toggled first only when it is running and the role list is ready.
				if (owner.player.getState() != PlaybackBase.STATE_STOPPED && owner.roleListReady) {
					owner.togglePlayback();
				}
				owner.activity.startActivity(intent);
				// Set after launching so the controller knows to resume when it returns to the
				// foreground.
				owner.resumeFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 讯飞引擎切换角色
			if (owner.player instanceof IflytekPlayer) {
				((IflytekPlayer) owner.player).setVoiceName(tags[1]);
				// Mode 1 stores the name in the second voice slot, and other modes use the main
				// slot.
				if (owner.ttsMode == 1) {
					AppPaths.saveSecondVoiceName(tags[1]);
				} else {
					AppPaths.saveVoiceName(tags[1]);
				}
			}

			// Scrolls so the chosen item sits at the left edge. For example, tag "3:x" with
			// roleItemWidth 120 scrolls to 240. A non-numeric index throws NumberFormatException.
			owner.roleScrollView.scrollTo((Integer.parseInt(tags[0]) - 1)
					* owner.roleItemWidth, 0);

			if (owner.player.getState() != PlaybackBase.STATE_STOPPED && owner.roleListReady) {
				owner.stopAndCleanup(false, true);
				owner.updateTimerDisplay(false);
			}
		}
	}
}
