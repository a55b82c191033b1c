/*
 * Reports whether the owning stack holds an instance of a given class, returning a Boolean through
 * execute. It scans owner.activityStack from index activityCount - 1 down to zero, so the newest
 * entries are checked first and the scan stops at the first match.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class ActivityExistsTask extends ActivityStack.RequestTask
{
    final ActivityStack owner;
    private final Class targetClass;

    ActivityExistsTask(ActivityStack outer, ActivityStack owner, Class targetClass)
    {
        // RequestTask is an inner class, so it is bound to the given manager instance
        outer.super();
        this.owner = owner;
        this.targetClass = targetClass;
    }

    @Override
    public Object execute()
    {
        return hasActivityInstance();
    }

    public Boolean hasActivityInstance()
    {
        boolean found = false;
        if (owner.activityCount > 0)
        {
            int i = owner.activityCount - 1;
            do
            {
                // Ends the scan after index 0; with activityCount 2 it visits 1, then 0, then
                // stops.
                if (i < 0)
                {
                    break;
                }
                BaseActivity activity = owner.activityStack.get(i);
                // Null entries are skipped, and a null target class never matches, so the result
                // is false.
                if (activity != null && targetClass != null && targetClass.isInstance(activity))
                {
                    found = true;
                    break;
                }
                i--;
            } while (true);
        }
        return Boolean.valueOf(found);
    }
}
