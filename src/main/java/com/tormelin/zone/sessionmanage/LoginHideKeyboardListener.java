/*
 * Hides the password field's keyboard and, 150 ms later, posts message 1000 so the login handler
 * closes the screen.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.helper.AppHelper;

class LoginHideKeyboardListener implements View.OnClickListener {
    final UserLoginActivity activity;
    LoginHideKeyboardListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppHelper.hideSoftInput(activity.pwdInput);
        activity.loginHandler.sendEmptyMessageDelayed(1000, 150);
    }
}
