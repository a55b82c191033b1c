package com.tormelin.bookread.text;

import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Loads the reward info (40010) of the reward url, then tells loadHandler: 0 loaded, 1 failed.
 */
class RewardLoadThread extends Thread {

	final ReWardActivity activity;

	RewardLoadThread(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Stays null when there is no reward url, and a null reply is reported as a failure with
		// no message.
		ProtocolData.Response_40010 data = null;
		if (!TextUtils.isEmpty(activity.rewardUrl)) {
			data = new NetRequestHandler(Looper.getMainLooper()).request(NetRequestHandler.RequestType.ACT, 40010,
					activity.rewardUrl, ProtocolData.Response_40010.class);
		}
		// Only resultState 10000 with a rewards list counts as loaded. userInfo is set before the
		// message is sent, so populateView finds it.
		if (data != null && data.resultState == 10000 && data.rewards != null) {
			activity.userInfo = data;
			activity.loadHandler.sendEmptyMessage(0);
		} else {
			activity.loadHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}
}
