/*
 * Switches the reading engine when one of the mode buttons is clicked. Local buttons restart with
 * mode 1, or show an install dialog if the player is not active. Online buttons restart with mode
 * 0 when a network is available. Real-voice buttons restart with mode 2 after an optional notice.
 */
package com.tormelin.listen;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ReadModeClickListener implements View.OnClickListener {
	private final ListenController owner;

	ReadModeClickListener(ListenController listenController) {
		owner = listenController;
	}


	@Override
	public void onClick(View v) {
		// The second condition gates the switch through AppHelper.checkState(200011, 1500).
		if (owner.playPosition != v.getId() && AppHelper.checkState(200011, 1500)) {
			// Recording the id makes a repeat click on the active button do nothing.
			owner.playPosition = v.getId();
			switch (v.getId()) {
				case R.id.bt_read_local:
				case R.id.bt_read_local_2:
				case R.id.bt_read_local_3: {
					if (!owner.isPlayerActive(owner.player)) {
						owner.showInstallDialog(owner.player);
					} else {
						owner.restartWithMode(1);
					}
					break;
				}
				case R.id.bt_read_online:
				case R.id.bt_read_online_2: {
					if (!DownloadHelper.isNetworkAvailable()) {
						ToastUtil.show(R.string.error_iflytek_online_cannt_chg);
						// Resetting to 0 lets the same online button be tried again once the
						// network returns.
						owner.playPosition = 0;
					} else {
						owner.restartWithMode(0);
					}
					break;
				}
				case R.id.bt_read_real_2:
				case R.id.bt_read_real_3: {
					// The notice appears when Wi-Fi is off or the note has not yet been shown.
					// Mode 2 starts either way.
					if (!DownloadHelper.isWifiConnected() || !AppPaths.isRealVoiceNoteShown()) {
						ToastUtil.show(R.string.read_real_voice_note);
						AppPaths.setRealVoiceNoteShown();
					}
					owner.restartWithMode(2);
					break;
				}
				default: {
					break;
				}
			}
		}
	}
}
