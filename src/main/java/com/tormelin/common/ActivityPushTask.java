/*
 * Pushes one activity onto the owner's stack through execute. The owner prepares the activity
 * first, then activityCount is raised, then the activity is pushed and the push result is
 * returned.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class ActivityPushTask extends ActivityStack.RequestTask
{
    private final BaseActivity activity;
    final ActivityStack owner;

    ActivityPushTask(ActivityStack outer, ActivityStack activitymanager2, BaseActivity baseactivity)
    {
        // RequestTask is an inner class, so it is bound to the given manager instance
        outer.super();
        owner = activitymanager2;
        activity = baseactivity;
    }

    @Override
    public Object execute()
    {
        return pushActivity();
    }

    public BaseActivity pushActivity()
    {
        owner.prepare(activity);
        ActivityStack activitymanager2 = owner;
        // The count is raised before the null check, so it changes whether or not a push happens.
        activitymanager2.activityCount = activitymanager2.activityCount + 1;
        if (owner.activityStack != null)
        {
            return (BaseActivity) owner.activityStack.push(activity);
        } else
        {
            return null;
        }
    }
}
