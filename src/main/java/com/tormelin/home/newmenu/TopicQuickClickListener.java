/*
 * Handles taps on the three topic quick items of the head menu. A tap clears that item's new badge
 * and records in prefs that the topic was opened. It then opens the topic's detail URL, either
 * through the in-app action dispatcher or in the browser activity.
 */
package com.tormelin.home.newmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData.TopicQuickItem;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

class TopicQuickClickListener implements View.OnClickListener {

	final HeadMenuLinearLayout menuLayout;

	TopicQuickClickListener(HeadMenuLinearLayout menuLayout) {
		this.menuLayout = menuLayout;
	}

	@Override
	public void onClick(View v) {
		// Skips the click unless AppHelper.checkState passes for this view's hash code within 1000 ms,
		// so a repeated or rejected tap does nothing.
		if (AppHelper.checkState(v.hashCode(), 1000)) {
			int id = v.getId();

			// The editor is created on the first click and kept on the layout, so later clicks
			// reuse it.
			if (menuLayout.prefsEditor == null) {
				menuLayout.prefsEditor = menuLayout.prefs.edit();
			}

			// View ids rl_item1..3 map to list indices 0..2. If the list is too short or the badge
			// view is missing, the exception is logged and the click ends before any pref is
			// written. Any other id leaves the item null, and nothing happens.
			TopicQuickItem topicQuickItem = null;
			if (R.id.rl_item1 == id) {
				try {
					topicQuickItem = menuLayout.topicItems.get(0);
					menuLayout.item1NewBadge.setBackgroundResource(R.drawable.per_center_right_more_unsel);
				} catch (Exception e) {
					e.printStackTrace();
					return;

				}
			} else if (R.id.rl_item2 == id) {
				try {
					topicQuickItem = menuLayout.topicItems.get(1);
					menuLayout.item2NewBadge.setBackgroundResource(R.drawable.per_center_right_more_unsel);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if (R.id.rl_item3 == id) {
				try {
					topicQuickItem = menuLayout.topicItems.get(2);
					menuLayout.item3NewBadge.setBackgroundResource(R.drawable.per_center_right_more_unsel);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			if (topicQuickItem != null) {
				// The topic id as a decimal string is the pref key marking the topic as clicked;
				// for example, 42 becomes "42".
				menuLayout.prefsEditor.putBoolean(String.format("%d", topicQuickItem.topicId), true);
				menuLayout.prefsEditor.commit();
				if (!TextUtils.isEmpty(topicQuickItem.detailActionUrl)) {
					String actionUrl = topicQuickItem.detailActionUrl;
					actionUrl = ZoneConfigManager.passThroughUrl(actionUrl);
					// URLs that start with ndaction: after passThroughUrl are handled in-app. Any
					// other URL is URL-encoded and opened in ShowInfoBrowserActivity inside the
					// parent activity group.
					if (actionUrl.indexOf("ndaction:") == 0) {
						ActionDispatcher.from((Activity) menuLayout.context).dispatch(null, actionUrl, null, null, true);
					} else {
						actionUrl = UrlCodec.encode(actionUrl);
						Bundle bundle = new Bundle();
						bundle.putString("code_visit_url", actionUrl);
						bundle.putBoolean("need_to_append_sessionid", false);
						AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(((Activity) menuLayout.context),
								ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
				}
			}
		}
	}

}
