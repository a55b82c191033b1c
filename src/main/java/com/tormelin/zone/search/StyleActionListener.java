/*
 * Handles clicks on style views shown in the search screen. It hides the keyboard and ignores
 * empty action URLs. A "readuserdo" action is dispatched through ActionDispatcher using the
 * content layout's action handler, or dropped when there is no content layout. Any other URL is
 * passed through ZoneConfigManager, stored under "code_visit_url", and used to resolve which
 * activity to open. That activity is started in the parent group with REORDER_TO_FRONT and
 * SINGLE_TOP, so an instance already running is brought forward instead of a second one being
 * created.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleActionListener implements SuperStyleView.FormStyleCallback {
	final SearchActivity activity;

	StyleActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStyleClick(NdDataConst.FormStyle formStyle, String actionUrl, View target, Bundle extra) {
		AppHelper.hideSoftInput(activity.inputView);

		if (TextUtils.isEmpty(actionUrl))
			return;

		// 特殊处理
		NdAction.Entity action = NdAction.Entity.parse(actionUrl);
		// Parsing may return null, which sends the URL down the normal navigation path below.
		if (action != null && "readuserdo".equals(action.getAction())) {
			if (activity.contentLayout != null) {
				ActionDispatcher.dispatch(activity, actionUrl, null, activity.contentLayout.getActionHandler(), null);
			}
			return;
		}
		
		Bundle bundle = new Bundle();
		String passUrl = ZoneConfigManager.passThroughUrl(actionUrl);
		bundle.putString("code_visit_url", passUrl);
		
		Class<? extends Activity> targetActivity = AppHelper.resolveActivityClass(passUrl);
		AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, targetActivity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

}
