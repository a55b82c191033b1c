/*
 * Animates the coin-gain label on each timer message. It fades and rises by bottom padding until
 * the alpha runs out, then stops the timer, refreshes user info and hides the label.
 */
package com.tormelin.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class FadeHandler extends Handler {
	final Changdu host;

	FadeHandler(Changdu host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The step is 5 down to 150 and 8 after that, so 255 gives 250 and so on down to 145, then
		// 137. This runs for any msg.what.
		if (host.coinAlphaMax >= 150) {
			host.coinAlphaMax -= 5;
		} else {
			host.coinAlphaMax -= 8;
		}

		host.coinAlpha++;

		switch (msg.what) {
		case 1:
			if (host.coinAlphaMax > 0) {
				host.addNumText.setTextColor(Color.argb(host.coinAlphaMax, 254, 46, 0));

				// The padding grows by one every second tick; coinAlpha 4 gives a bottom padding
				// of 2.
				if (0 == host.coinAlpha % 2) {
					host.addNumText.setPadding(0, 0, 0, host.coinAlpha / 2);
				}
			} else {
				host.coinAddTimer.cancel();
				host.refreshUserInfo();

				host.addNumText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
