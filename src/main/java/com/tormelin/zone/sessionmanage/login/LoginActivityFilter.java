/*
 * Matches only a non-null activity of type user_login, which lets UserLoginTask find the login
 * screen on ActivityStack and finish it.
 */
package com.tormelin.zone.sessionmanage.login;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class LoginActivityFilter implements ActivityStack.ActivityFilter
{
    final UserLoginTask task;
    
    LoginActivityFilter(UserLoginTask task)
    {
        this.task = task;
    }

    @Override
    public boolean accept(BaseActivity activity)
    {
        return activity != null && activity.getActivityType() == BaseActivity.ActivityType.user_login;
    }
}
