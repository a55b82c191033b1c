/*
 * Routes clicks on the user message screen to sending a message, going back, opening the avatar at
 * full size, or following the more-info link.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class MessageClickListener implements View.OnClickListener
{
	MessageClickListener(UserMessageActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		// Returns early when AppHelper.checkState rejects this view's hash within 1000 ms.
		if (!AppHelper.checkState(v.hashCode(), 1000))
		{
			return;
		}
		
		Intent intent;
		// Clicks on views with ids not listed here are ignored.
		switch (v.getId())
		{
		case R.id.send_sms:
			intent = new Intent(activity, SmsDetailActivity.class);
			
			// source is copied into entry.noRead before entry is passed as the message_user extra,
			// so SmsDetailActivity receives the updated value.
			activity.entry.noRead = activity.source;
			
			intent.putExtra("message_user", activity.entry);
			activity.startActivity(intent);
			break;
		case R.id.common_back:
			activity.finish();
			break;
		case R.id.head_avatar:
			// Without an avatar URL the click does nothing.
			if (!TextUtils.isEmpty(activity.avatarUrl))
			{
				intent = new Intent(activity, UserHeadActivity.class);
				intent.putExtra("head_url", activity.avatarUrl);
				activity.startActivity(intent);
			}
			break;
		case R.id.more_links:	// 查看更多信息要跳转的链接
			final Bundle bundle = new Bundle();
			bundle.putString("code_visit_url", activity.moreLink);
			// The target activity class is chosen from the link itself, and the link is passed as
			// code_visit_url. The activity is started through the parent activity group with
			// FLAG_ACTIVITY_NEW_TASK.
			final Class<? extends Activity> resolveActivityClass = AppHelper.resolveActivityClass(activity.moreLink);
			AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, resolveActivityClass, bundle,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}
	}

    final UserMessageActivity activity;
}
