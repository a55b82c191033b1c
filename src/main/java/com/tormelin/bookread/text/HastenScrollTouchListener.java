/*
 * Lets a touched child scroll on its own inside the reward panel's ScrollView. On press the
 * ScrollView is told not to intercept touches, and on release interception is allowed again.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.fenlevel.pandreader.R;

class HastenScrollTouchListener implements View.OnTouchListener {

	final Activity activity;

	HastenScrollTouchListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// ACTION_MASK drops the pointer index bits, so only the action code is compared.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// 按下
			ScrollView rewardPanelScroll = (ScrollView) activity
					.findViewById(R.id.panel_reward_scroll);
			rewardPanelScroll.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// 抬起
			rewardPanelScroll = (ScrollView) activity
					.findViewById(R.id.panel_reward_scroll);
			rewardPanelScroll.requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
