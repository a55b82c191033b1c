package com.tormelin.common;

import com.tormelin.BaseActivity;

/**
 * Pool source that pops the most recent activity from the manager's stack. The outer.super() call
 * binds the inner PopTask to outer.
 */
class ActivityStackSource extends ActivityStack.PopTask {
	
	ActivityStackSource(ActivityStack outer, ActivityStack manager2) {
		outer.super();
		pool = manager2;
	}

	@Override
	public Object obtain() {
		return popActivity ();
	}
	
	public BaseActivity popActivity() {
		BaseActivity activity = null;
		if (pool.activityStack != null && !pool.activityStack.isEmpty()) {
			activity = pool.activityStack.pop();
		}
		if (activity != null) {
			// activityCount drops only when an activity was actually popped. An empty or null stack
			// returns null and leaves the count unchanged.
			pool.activityCount--;
		}
		return activity;
	}
	
	final ActivityStack pool;
}
