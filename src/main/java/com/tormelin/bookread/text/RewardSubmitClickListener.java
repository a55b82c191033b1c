/*
 * Submit click handler: when no user is logged in it shows a short toast and stops. Otherwise it
 * opens recharge through the activity's ndActionRunner, doing nothing if that runner is null.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.tormelin.zone.sessionmanage.UserSession;

class RewardSubmitClickListener implements View.OnClickListener {
    final ReWardActivity activity ;
    RewardSubmitClickListener(ReWardActivity ac) {
        this.activity = ac;
    }

	@Override
	public void onClick(View v) {
		if (!UserSession.isLoggedIn()) {
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			return;
		}

		if (activity.ndActionRunner != null) {
			activity.ndActionRunner.openRecharge(); 
		}
	}
}
